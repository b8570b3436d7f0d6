package obvilia

import (
	"context"
	"encoding/json"
	"fmt"
	"sync/atomic"
	"time"
)

// Task represents an asynchronous task.
type Task struct {
	events chan string
	cancel context.CancelFunc
	done   atomic.Bool
}

// taskSettings are the JSON settings of StartTask.
type taskSettings struct {
	Name             string   `json:"name"`
	Inputs           []string `json:"inputs"`
	SoftwareName     string   `json:"software_name"`
	SoftwareVersion  string   `json:"software_version"`
	ProbeServicesURL string   `json:"probe_services_url"`
	GeoipDB          string   `json:"geoip_db"`
	Proxy            string   `json:"proxy"`
	Verbose          bool     `json:"verbose"`
}

// taskEvents turns a task session's log messages and its experiment's progress into events.
type taskEvents struct{ t *Task }

// StartTask starts, in the background, the task that the JSON settings in input describe.
func StartTask(input string) (*Task, error) {
	var settings taskSettings
	if err := json.Unmarshal([]byte(input), &settings); err != nil {
		return nil, err
	}
	ctx, cancel := context.WithCancel(context.Background())
	t := &Task{events: make(chan string), cancel: cancel}
	go t.run(ctx, settings)
	return t, nil
}

// Interrupt interrupts the running task.
func (t *Task) Interrupt() {
	t.cancel()
}

// IsDone returns true if the task is done.
func (t *Task) IsDone() bool {
	return t.done.Load()
}

// WaitForNextEvent returns the next event emitted by the task; after end, terminated for ever.
func (t *Task) WaitForNextEvent() string {
	if event, ok := <-t.events; ok {
		return event
	}
	t.done.Store(true)
	return `{"key":"terminated","value":{}}`
}

// emit hands the event {"key": key, "value": value} to WaitForNextEvent.
func (t *Task) emit(key string, value any) {
	event, _ := json.Marshal(map[string]any{"key": key, "value": value})
	t.events <- string(event)
}

func (t *Task) run(ctx context.Context, settings taskSettings) {
	defer close(t.events)
	defer t.emit("end", struct{}{})
	if err := t.measure(ctx, settings); err != nil {
		t.emit("failure", map[string]string{"failure": err.Error()})
	}
}

// measure geolocates, then measures and submits each input until the task is interrupted.
func (t *Task) measure(ctx context.Context, settings taskSettings) error {
	if settings.Name != "web_connectivity" {
		return fmt.Errorf("unknown experiment: %q", settings.Name)
	}
	session, err := newSession(ctx, &SessionConfig{
		GeoipDB:          settings.GeoipDB,
		Logger:           taskEvents{t},
		Proxy:            settings.Proxy,
		ProbeServicesURL: settings.ProbeServicesURL,
		SoftwareName:     settings.SoftwareName,
		SoftwareVersion:  settings.SoftwareVersion,
		Verbose:          settings.Verbose,
	})
	if err != nil {
		return err
	}
	defer session.Close()
	sessionCtx := session.NewContext()
	location, err := session.Geolocate(sessionCtx)
	if err != nil {
		return err
	}
	t.emit("geolocation", map[string]string{
		"ip": location.IP, "asn": location.ASN, "country": location.Country, "org": location.Org,
	})
	var callbacks ExperimentCallbacks = taskEvents{t}
	for idx, input := range settings.Inputs {
		callbacks.OnProgress(100*float64(idx)/float64(len(settings.Inputs)), "measuring "+input)
		measurement := session.webConnectivity(sessionCtx.get(), input, location)
		if ctx.Err() != nil {
			return nil // interrupted: the measurement in flight is dropped
		}
		t.emit("measurement", map[string]any{"idx": idx, "input": input, "json": measurement})
		if results, err := session.Submit(sessionCtx, measurement); err != nil {
			t.emit("submission", map[string]any{"idx": idx, "failure": err.Error()})
		} else {
			t.emit("submission", map[string]any{
				"idx": idx, "report_id": results.UpdatedReportID, "measurement_uid": results.MeasurementUID,
			})
		}
	}
	return nil
}

// webConnectivity measures input with a GET through the session's client and returns the
// measurement JSON.
func (s *Session) webConnectivity(ctx context.Context, input string, location *GeolocateResults) string {
	startTime := time.Now().UTC().Format(time.RFC3339)
	status, body, err := s.do(ctx, "GET", input, nil)
	var failure any
	if err != nil {
		failure = err.Error()
	}
	measurement, _ := json.Marshal(map[string]any{
		"test_name":        "web_connectivity",
		"input":            input,
		"start_time":       startTime,
		"software_name":    s.config.SoftwareName,
		"software_version": s.config.SoftwareVersion,
		"probe_ip":         location.IP,
		"probe_asn":        location.ASN,
		"probe_cc":         location.Country,
		"report_id":        "",
		"test_keys":        map[string]any{"failure": failure, "status_code": status, "body_length": len(body)},
	})
	return string(measurement)
}

func (e taskEvents) Debug(message string) { e.log("debug", message) }
func (e taskEvents) Info(message string)  { e.log("info", message) }
func (e taskEvents) Warn(message string)  { e.log("warn", message) }

func (e taskEvents) log(level, message string) {
	e.t.emit("log", map[string]string{"level": level, "message": message})
}

func (e taskEvents) OnProgress(percentage float64, message string) {
	e.t.emit("progress", map[string]any{"percentage": percentage, "message": message})
}
