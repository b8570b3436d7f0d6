package obvilia

import (
	"bytes"
	"context"
	"encoding/json"
	"errors"
	"fmt"
	"io"
	"net/http"
	"net/netip"
	"net/url"
	"sync"
	"time"

	"github.com/oschwald/maxminddb-golang/v2"
)

// SessionConfig contains configuration for a session. AssetsDir, StateDir, TempDir and
// TunnelDir are kept but unused: this engine keeps no assets, state, temporary files or tunnels.
type SessionConfig struct {
	AssetsDir        string
	GeoipDB          string
	Logger           Logger
	Proxy            string
	ProbeServicesURL string
	SoftwareName     string
	SoftwareVersion  string
	StateDir         string
	TempDir          string
	TunnelDir        string
	Verbose          bool
}

// Session runs check-in, geolocation, HTTP and submission calls, each under a Context.
type Session struct {
	config   SessionConfig
	client   *http.Client
	ctx      context.Context
	cancel   context.CancelFunc
	counter  *AtomicInt64
	mu       sync.Mutex
	closed   bool
	contexts []*Context
	reports  map[string]string // report ID by test name
}

// Context is what a session operation runs under; cancelling it ends the operation.
type Context struct {
	mu      sync.Mutex
	ctx     context.Context
	cancel  context.CancelFunc
	counter *AtomicInt64 // raised for this context, lowered by its first Cancel
}

// HTTPRequest is the request of Session.HTTPDo.
type HTTPRequest struct {
	Method string
	Url    string
}

// HTTPResponse is the answer of Session.HTTPDo.
type HTTPResponse struct {
	Body string
}

// GeolocateResults is the result of Session.Geolocate.
type GeolocateResults struct {
	ASN     string
	Country string
	IP      string
	Org     string
	GeoipDB string
}

// NewSession creates a session whose work ends only when it is closed.
func NewSession(config *SessionConfig) (*Session, error) {
	return newSession(context.Background(), config)
}

// NewSessionWithContext creates a session whose work also ends when ctx is cancelled.
func NewSessionWithContext(ctx *Context, config *SessionConfig) (*Session, error) {
	return newSession(ctx.get(), config)
}

func newSession(ctx context.Context, config *SessionConfig) (*Session, error) {
	if config.SoftwareName == "" || config.SoftwareVersion == "" {
		return nil, errors.New("session: SoftwareName and SoftwareVersion must be set")
	}
	transport := &http.Transport{}
	if config.Proxy != "" {
		proxy, err := url.Parse(config.Proxy)
		if err != nil || proxy.Scheme == "" || proxy.Host == "" {
			return nil, fmt.Errorf("session: Proxy %q is not a URL", config.Proxy)
		}
		transport.Proxy = http.ProxyURL(proxy)
	}
	s := &Session{config: *config, counter: ActiveSessions, reports: map[string]string{}}
	s.client = &http.Client{Transport: debugTransport{s, transport}}
	s.ctx, s.cancel = context.WithCancel(ctx)
	s.counter.Add(1)
	return s, nil
}

// Close cancels every context of the session; only its first call lowers ActiveSessions.
func (s *Session) Close() error {
	s.mu.Lock()
	closed, contexts := s.closed, s.contexts
	s.closed, s.contexts = true, nil
	s.mu.Unlock()
	if closed {
		return nil
	}
	for _, c := range contexts {
		c.Cancel()
	}
	s.cancel()
	s.counter.Add(-1)
	return nil
}

// NewContext returns a context of the session that never times out.
func (s *Session) NewContext() *Context {
	return s.NewContextWithTimeout(0)
}

// NewContextWithTimeout returns a context of the session that expires after timeout seconds
// (never when timeout <= 0).
func (s *Session) NewContextWithTimeout(timeout int64) *Context {
	c := &Context{counter: ActiveContexts}
	if timeout > 0 {
		c.ctx, c.cancel = context.WithTimeout(s.ctx, time.Duration(timeout)*time.Second)
	} else {
		c.ctx, c.cancel = context.WithCancel(s.ctx)
	}
	c.counter.Add(1)
	s.mu.Lock()
	s.contexts = append(s.contexts, c)
	s.mu.Unlock()
	return c
}

// get returns the Go context, making a background one for a Context created with new.
func (c *Context) get() context.Context {
	c.mu.Lock()
	defer c.mu.Unlock()
	if c.ctx == nil {
		c.ctx, c.cancel = context.WithCancel(context.Background())
	}
	return c.ctx
}

// Cancel cancels the context; only its first call lowers ActiveContexts.
func (c *Context) Cancel() {
	c.get()
	c.mu.Lock()
	defer c.mu.Unlock()
	c.cancel()
	if c.counter != nil {
		c.counter.Add(-1)
		c.counter = nil
	}
}

// HTTPDo sends request through the session's client and returns the body of a 200 answer.
func (s *Session) HTTPDo(ctx *Context, request *HTTPRequest) (*HTTPResponse, error) {
	body, err := s.fetch(ctx.get(), request.Method, request.Url, nil)
	if err = s.logged("httpDo", err); err != nil {
		return nil, err
	}
	return &HTTPResponse{Body: string(body)}, nil
}

// Geolocate asks the backend for this probe's IP and looks it up in the GeoipDB file.
func (s *Session) Geolocate(ctx *Context) (*GeolocateResults, error) {
	results, err := s.geolocate(ctx.get())
	return results, s.logged("geolocate", err)
}

func (s *Session) geolocate(ctx context.Context) (*GeolocateResults, error) {
	var answer struct {
		IP string `json:"ip"`
	}
	if err := s.call(ctx, "GET", "/ip", nil, &answer); err != nil {
		return nil, err
	}
	addr, err := netip.ParseAddr(answer.IP)
	if err != nil {
		return nil, err
	}
	db, err := maxminddb.Open(s.config.GeoipDB)
	if err != nil {
		return nil, err
	}
	defer db.Close()
	var record struct {
		Country struct {
			ISOCode string `maxminddb:"iso_code"`
		} `maxminddb:"country"`
		ASN uint   `maxminddb:"autonomous_system_number"`
		Org string `maxminddb:"autonomous_system_organization"`
	}
	if err := db.Lookup(addr).Decode(&record); err != nil {
		return nil, err
	}
	return &GeolocateResults{
		ASN:     fmt.Sprintf("AS%d", record.ASN),
		Country: record.Country.ISOCode,
		IP:      answer.IP,
		Org:     record.Org,
		GeoipDB: s.config.GeoipDB,
	}, nil
}

// call sends in as JSON (no body when nil) to the backend's path and decodes the answer into out.
func (s *Session) call(ctx context.Context, method, path string, in, out any) error {
	var body io.Reader
	if in != nil {
		data, err := json.Marshal(in)
		if err != nil {
			return err
		}
		body = bytes.NewReader(data)
	}
	data, err := s.fetch(ctx, method, s.config.ProbeServicesURL+path, body)
	if err != nil {
		return err
	}
	return json.Unmarshal(data, out)
}

// fetch is do for a 200 answer: any other status is an error that names it.
func (s *Session) fetch(ctx context.Context, method, URL string, body io.Reader) ([]byte, error) {
	status, data, err := s.do(ctx, method, URL, body)
	if err == nil && status != http.StatusOK {
		err = fmt.Errorf("%s %s: %d %s", method, URL, status, http.StatusText(status))
	}
	return data, err
}

// do sends a request (a JSON body when body is not nil) and returns the status and whole body.
func (s *Session) do(ctx context.Context, method, URL string, body io.Reader) (int, []byte, error) {
	req, err := http.NewRequestWithContext(ctx, method, URL, body)
	if err != nil {
		return 0, nil, err
	}
	if body != nil {
		req.Header.Set("Content-Type", "application/json")
	}
	resp, err := s.client.Do(req)
	if err != nil {
		return 0, nil, err
	}
	defer resp.Body.Close()
	data, err := io.ReadAll(resp.Body)
	return resp.StatusCode, data, err
}

// logged logs the outcome of the operation op, info when it worked and warn when not, and
// returns err.
func (s *Session) logged(op string, err error) error {
	if logger := s.config.Logger; logger != nil {
		if err != nil {
			logger.Warn(op + ": " + err.Error())
		} else {
			logger.Info(op + ": done")
		}
	}
	return err
}

// debugTransport logs each request of a session at debug level, when the session is verbose.
type debugTransport struct {
	s    *Session
	next http.RoundTripper
}

func (t debugTransport) RoundTrip(req *http.Request) (*http.Response, error) {
	if logger := t.s.config.Logger; logger != nil && t.s.config.Verbose {
		logger.Debug(req.Method + " " + req.URL.String())
	}
	return t.next.RoundTrip(req)
}
