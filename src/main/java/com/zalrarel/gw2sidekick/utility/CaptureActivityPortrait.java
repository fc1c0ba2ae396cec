package com.zalrarel.gw2sidekick.utility;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The QR scanner's capture screen. It adds nothing: the manifest entry holds it upright.
 */
public class CaptureActivityPortrait extends CaptureActivity
{
}
