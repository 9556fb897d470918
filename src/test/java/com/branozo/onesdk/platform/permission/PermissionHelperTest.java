/*
 * Drives PermissionHelper the way a host activity would under Robolectric. Each test calls
 * requestPermission, reads the request the shadow activity recorded, answers it through
 * onRequestPermissionsResult and presses buttons on the dialogs that follow. The listener built in
 * setUp turns every report into a "code:data" string in results. Each test ends by comparing that
 * list with the exact sequence of reports it expects.
 */
package com.branozo.onesdk.platform.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private Activity activity;
    /**
     * Shared by the listener and the assertions; JUnit 4 builds a new test instance per test
     * method, so the list starts empty in every test.
     */
    private final List<String> results = new ArrayList<>();
    private PermissionHelper helper;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can show dialogs and
        // record permission requests.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new PermissionHelper(activity, new RequestPermissionListener() {
            @Override
            public void requestComplete(int code, String data) {
                // For example, a granted CAMERA request adds "100:No permissions", as the first
                // test asserts.
                results.add(code + ":" + data);
            }
        });
    }

    /** Asks for CAMERA as the host activity does, and forwards the system's answer. */
    private void requestCamera(boolean grant) {
        helper.requestPermission(new ArrayList<>(Collections.singletonList(CAMERA)));
        // The recorded request is what the helper handed to the activity, so the next assertion
        // checks that exactly CAMERA was asked for.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(CAMERA), Arrays.asList(request.requestedPermissions));
        if (grant) {
            // Granting in the shadow application makes later permission checks see CAMERA as held,
            // consistent with the result code passed below; a denial leaves the state unchanged.
            shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        }
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // The request code is copied from the recorded request, as the system would return it.
        helper.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    /**
     * Presses a button on the latest dialog and idles the main looper, so work posted by the click
     * has run before the caller inspects the next dialog or request; returns the clicked dialog,
     * not one it opened.
     */
    private AlertDialog click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void grantedReportsSuccessAndEmptyListFails() {
        requestCamera(true);
        helper.requestPermission(new ArrayList<String>());
        // A grant reports 100, and an empty permission list reports 300; both carry "No
        // permissions" as data.
        assertEquals(Arrays.asList("100:No permissions", "300:No permissions"), results);
    }

    @Test
    public void denialWithRationaleRetriesThenCancelReports200() {
        // With a rationale to show, a denial leads to the explain-and-retry dialog rather than the
        // settings route tested further down.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        requestCamera(false);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Each denied permission appears as a label line, a description line and a blank line;
        // here there is a single entry.
        assertEquals("Camera\nUsed to scan QR codes.\n\n",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Keeping the first request lets assertNotSame prove that Retry issued a new request.
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        click(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest retry = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(first, retry);
        // The retry is denied as well; the negative button then reports 200 with the denied
        // permission name, and nothing was reported before that.
        helper.onRequestPermissionsResult(retry.requestCode, retry.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("200:" + CAMERA), results);
    }

    @Test
    public void denialWithoutRationaleGoesToSettings() {
        // Two passes on one helper: the user grants in Settings on the first pass and does not on
        // the second, so results gains one report per pass.
        for (boolean grantInSettings : new boolean[]{true, false}) {
            // Undoes the first pass's grant so both passes begin with CAMERA denied.
            shadowOf(activity.getApplication()).denyPermissions(CAMERA);
            requestCamera(false);
            click(DialogInterface.BUTTON_POSITIVE);
            // The first positive click answers the denial dialog and the second answers the dialog
            // after it; that second dialog is returned and its message checked.
            AlertDialog settings = click(DialogInterface.BUTTON_POSITIVE);
            assertEquals("Please allow the permissions in Settings.",
                    ((TextView) settings.findViewById(android.R.id.message)).getText().toString());
            // The helper opens the app's details page in system Settings for a result, and that
            // request code is sent back below.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
            assertEquals("package:com.branozo.jelly.go", started.intent.getDataString());
            if (grantInSettings) {
                shadowOf(activity.getApplication()).grantPermissions(CAMERA);
            }
            // With CANCELED as the code, the outcome rests on the permission state alone: 100 when
            // CAMERA is now held, 301 with its name when not.
            helper.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        }
        assertEquals(Arrays.asList("100:No permissions", "301:" + CAMERA), results);
    }
}
