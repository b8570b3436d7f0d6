// Command probeservices stands in for obvilia's measurement backend, which can't be had here.
// It listens on -addr (port 0 picks one), prints "listening on http://HOST:PORT" first, and
// serves the backend's endpoints for real. With -geoipdb FILE it first writes an MMDB that maps
// 127.0.0.0/8 and ::1 to a test network, so that a session on this machine geolocates.
package main

import (
	"encoding/json"
	"flag"
	"fmt"
	"log"
	"net"
	"net/http"
	"os"
	"slices"
	"sync"

	"github.com/google/uuid"
	"github.com/maxmind/mmdbwriter"
	"github.com/maxmind/mmdbwriter/mmdbtype"
)

// urlInfo is one URL of the test list.
type urlInfo struct {
	CategoryCode string `json:"category_code"`
	CountryCode  string `json:"country_code"`
	URL          string `json:"url"`
}

// testList is the built-in test list that check-ins filter.
var testList = []urlInfo{
	{"NEWS", "XX", "https://example.com/news"},
	{"NEWS", "XX", "https://example.org/news"},
	{"HUMR", "XX", "https://example.com/rights"},
	{"POLR", "XX", "https://example.org/politics"},
	{"GMB", "XX", "https://example.com/games"},
}

// reports holds the IDs of the open reports.
var reports sync.Map

// openReport opens a report with a new ID and returns it.
func openReport() string {
	id := uuid.NewString()
	reports.Store(id, true)
	return id
}

func main() {
	addr := flag.String("addr", "127.0.0.1:8080", "address to listen on; port 0 picks one")
	geoipDB := flag.String("geoipdb", "", "MMDB file to write for this machine's addresses")
	flag.Parse()
	if *geoipDB != "" {
		if err := writeGeoipDB(*geoipDB); err != nil {
			log.Fatal(err)
		}
	}
	listener, err := net.Listen("tcp", *addr)
	if err != nil {
		log.Fatal(err)
	}
	fmt.Printf("listening on http://%s\n", listener.Addr())
	mux := http.NewServeMux()
	mux.HandleFunc("GET /ip", func(w http.ResponseWriter, r *http.Request) {
		host, _, _ := net.SplitHostPort(r.RemoteAddr)
		reply(w, map[string]string{"ip": host})
	})
	mux.HandleFunc("POST /check-in", func(w http.ResponseWriter, r *http.Request) {
		var request struct {
			WebConnectivity struct {
				CategoryCodes []string `json:"category_codes"`
			} `json:"web_connectivity"`
		}
		if !decode(w, r, &request) {
			return
		}
		categories := request.WebConnectivity.CategoryCodes
		urls := []urlInfo{}
		for _, u := range testList {
			if len(categories) == 0 || slices.Contains(categories, u.CategoryCode) {
				urls = append(urls, u)
			}
		}
		reply(w, map[string]any{"web_connectivity": map[string]any{"report_id": openReport(), "urls": urls}})
	})
	mux.HandleFunc("POST /reports", func(w http.ResponseWriter, r *http.Request) {
		var template map[string]any
		if decode(w, r, &template) {
			reply(w, map[string]string{"report_id": openReport()})
		}
	})
	mux.HandleFunc("POST /reports/{id}", func(w http.ResponseWriter, r *http.Request) {
		if _, ok := reports.Load(r.PathValue("id")); !ok {
			http.Error(w, "unknown report", http.StatusNotFound)
			return
		}
		var measurement map[string]any
		if decode(w, r, &measurement) {
			reply(w, map[string]string{"measurement_uid": uuid.NewString()})
		}
	})
	log.Fatal(http.Serve(listener, mux))
}

// writeGeoipDB writes an MMDB that maps the loopback networks to AS64496, a test network.
func writeGeoipDB(path string) error {
	tree, err := mmdbwriter.New(mmdbwriter.Options{DatabaseType: "obvilia-test", IncludeReservedNetworks: true})
	if err != nil {
		return err
	}
	record := mmdbtype.Map{
		"country":                        mmdbtype.Map{"iso_code": mmdbtype.String("ZZ")},
		"autonomous_system_number":       mmdbtype.Uint32(64496),
		"autonomous_system_organization": mmdbtype.String("Obvilia Test Network"),
	}
	for _, cidr := range []string{"127.0.0.0/8", "::1/128"} {
		_, network, err := net.ParseCIDR(cidr)
		if err != nil {
			return err
		}
		if err := tree.Insert(network, record); err != nil {
			return err
		}
	}
	file, err := os.Create(path)
	if err != nil {
		return err
	}
	if _, err := tree.WriteTo(file); err != nil {
		file.Close()
		return err
	}
	return file.Close()
}

// decode reads the JSON body of r into v, answering 400 when it can't.
func decode(w http.ResponseWriter, r *http.Request, v any) bool {
	if err := json.NewDecoder(r.Body).Decode(v); err != nil {
		http.Error(w, err.Error(), http.StatusBadRequest)
		return false
	}
	return true
}

// reply writes v as a JSON answer.
func reply(w http.ResponseWriter, v any) {
	w.Header().Set("Content-Type", "application/json")
	json.NewEncoder(w).Encode(v)
}
