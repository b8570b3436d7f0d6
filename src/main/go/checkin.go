package obvilia

import (
	"context"
	"encoding/json"
	"errors"
)

// CheckInConfig contains the settings of Session.CheckIn.
type CheckInConfig struct {
	Charging        bool                          `json:"charging"`
	OnWiFi          bool                          `json:"on_wifi"`
	Platform        string                        `json:"platform"`
	RunType         string                        `json:"run_type"`
	SoftwareName    string                        `json:"software_name"`
	SoftwareVersion string                        `json:"software_version"`
	WebConnectivity *CheckInConfigWebConnectivity `json:"-"`
}

// CheckInConfigWebConnectivity holds the categories that a check-in asks URLs of.
type CheckInConfigWebConnectivity struct {
	categoryCodes []string
}

// AddCategory adds a category to ask URLs of.
func (c *CheckInConfigWebConnectivity) AddCategory(v string) {
	c.categoryCodes = append(c.categoryCodes, v)
}

// CheckInInfo is the result of Session.CheckIn.
type CheckInInfo struct {
	WebConnectivity *CheckInInfoWebConnectivity
}

// CheckInInfoWebConnectivity holds the report ID and the URLs of a check-in.
type CheckInInfoWebConnectivity struct {
	ReportID string
	urls     []*URLInfo
}

// URLInfo is one URL of a check-in.
type URLInfo struct {
	CategoryCode string `json:"category_code"`
	CountryCode  string `json:"country_code"`
	URL          string `json:"url"`
}

// SubmitMeasurementResults is the result of Session.Submit.
type SubmitMeasurementResults struct {
	UpdatedMeasurement string
	UpdatedReportID    string
	MeasurementUID     string
}

// reportTemplate is what opens a report.
type reportTemplate struct {
	TestName        string `json:"test_name"`
	SoftwareName    string `json:"software_name"`
	SoftwareVersion string `json:"software_version"`
	ProbeASN        string `json:"probe_asn"`
	ProbeCC         string `json:"probe_cc"`
}

// At returns the i-th URL, or nil when i is out of range.
func (w *CheckInInfoWebConnectivity) At(i int64) *URLInfo {
	if i < 0 || i >= w.Size() {
		return nil
	}
	return w.urls[i]
}

// Size returns the number of URLs.
func (w *CheckInInfoWebConnectivity) Size() int64 {
	return int64(len(w.urls))
}

// CheckIn asks the backend for URLs to measure, of the categories config adds (all when none).
func (s *Session) CheckIn(ctx *Context, config *CheckInConfig) (*CheckInInfo, error) {
	info, err := s.checkIn(ctx.get(), config)
	return info, s.logged("checkIn", err)
}

func (s *Session) checkIn(ctx context.Context, config *CheckInConfig) (*CheckInInfo, error) {
	type webConnectivity struct {
		CategoryCodes []string `json:"category_codes"`
	}
	request := struct {
		*CheckInConfig
		WebConnectivity webConnectivity `json:"web_connectivity"`
	}{CheckInConfig: config}
	if config.WebConnectivity != nil {
		request.WebConnectivity.CategoryCodes = config.WebConnectivity.categoryCodes
	}
	var answer struct {
		WebConnectivity struct {
			ReportID string     `json:"report_id"`
			URLs     []*URLInfo `json:"urls"`
		} `json:"web_connectivity"`
	}
	if err := s.call(ctx, "POST", "/check-in", request, &answer); err != nil {
		return nil, err
	}
	return &CheckInInfo{WebConnectivity: &CheckInInfoWebConnectivity{
		ReportID: answer.WebConnectivity.ReportID,
		urls:     answer.WebConnectivity.URLs,
	}}, nil
}

// Submit sends a measurement, a JSON object, to its report; when its report_id is empty, to the
// session's report of its test_name, opened on first use.
func (s *Session) Submit(ctx *Context, measurement string) (*SubmitMeasurementResults, error) {
	results, err := s.submit(ctx.get(), measurement)
	return results, s.logged("submit", err)
}

func (s *Session) submit(ctx context.Context, measurement string) (*SubmitMeasurementResults, error) {
	var object map[string]json.RawMessage
	var fields struct {
		ReportID string `json:"report_id"`
		reportTemplate
	}
	if json.Unmarshal([]byte(measurement), &object) != nil || object == nil ||
		json.Unmarshal([]byte(measurement), &fields) != nil {
		return nil, errors.New("submit: the measurement is not a JSON object")
	}
	if fields.ReportID == "" {
		fields.SoftwareName, fields.SoftwareVersion = s.config.SoftwareName, s.config.SoftwareVersion
		var err error
		if fields.ReportID, err = s.openReport(ctx, fields.reportTemplate); err != nil {
			return nil, err
		}
	}
	object["report_id"], _ = json.Marshal(fields.ReportID)
	updated, err := json.Marshal(object)
	if err != nil {
		return nil, err
	}
	var answer struct {
		MeasurementUID string `json:"measurement_uid"`
	}
	if err := s.call(ctx, "POST", "/reports/"+fields.ReportID, json.RawMessage(updated), &answer); err != nil {
		return nil, err
	}
	return &SubmitMeasurementResults{
		UpdatedMeasurement: string(updated),
		UpdatedReportID:    fields.ReportID,
		MeasurementUID:     answer.MeasurementUID,
	}, nil
}

// openReport returns the session's report of the template's test name, opening it first when
// the session has none.
func (s *Session) openReport(ctx context.Context, template reportTemplate) (string, error) {
	s.mu.Lock()
	reportID := s.reports[template.TestName]
	s.mu.Unlock()
	if reportID != "" {
		return reportID, nil
	}
	var answer struct {
		ReportID string `json:"report_id"`
	}
	if err := s.call(ctx, "POST", "/reports", template, &answer); err != nil {
		return "", err
	}
	s.mu.Lock()
	s.reports[template.TestName] = answer.ReportID
	s.mu.Unlock()
	return answer.ReportID, nil
}
