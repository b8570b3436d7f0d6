// Package obvilia is the Go half of the obvilia network-measurement engine: every native method
// of the Java classes in src/main/java/obvilia is bound by gobind to a name exported here.
package obvilia

import (
	"sync/atomic"

	"github.com/google/uuid"
)

// AtomicInt64 is an int64 that is read and written atomically.
type AtomicInt64 struct{ atomic.Int64 }

// ActiveSessions counts the sessions not closed yet.
var ActiveSessions = &AtomicInt64{}

// ActiveContexts counts the session contexts not cancelled yet.
var ActiveContexts = &AtomicInt64{}

// Logger receives a session's log messages.
type Logger interface {
	Debug(message string)
	Info(message string)
	Warn(message string)
}

// ExperimentCallbacks receives the progress of an experiment.
type ExperimentCallbacks interface {
	OnProgress(percentage float64, message string)
}

// EngineName returns the name of this engine.
func EngineName() string { return "obvilia" }

// EngineVersion returns the version of this engine.
func EngineVersion() string { return "0.1.0" }

// NewUUID4 returns a random version-4 UUID.
func NewUUID4() string { return uuid.NewString() }
