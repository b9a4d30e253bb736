package com.mitavik.mobile.uicomponents.internal.scenario.multipage

// Holds the current capture mode and the page to start the editor with
internal class CaptureModeHolder(
    var mode: CaptureMode = CaptureMode(CaptureLimit.NoLimit, SessionLimit.Free, false),
    var startAsEditorPageId: String? // pageId of the page to start the editor with
)
