/*
 * Tests sample registration across three screens: the job form in SampleRegistrationActivity, the
 * add-sample form in AddMoreActivity that builds rows in Constant.arrAddMore, and the edit form in
 * SampleUpdateActivity, ending with the submit that creates a job. addSample builds an add-sample
 * screen and waits until its method spinner holds six entries. fill sets the identifier, a fixed
 * collection day, the sample type and the method. Much of the state passes through static Constant
 * fields, so tests set BASE_URL, project names and sample lists directly and read them back. The
 * tests trace refusals in the order each form checks its fields, a failed submit retried from the
 * job form, type ids taken from each screen's own load, and editing a row in place.
 */
package com.app.bws.aemllims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.bws.aemllims.AllJob.AllJobListActivity;
import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.SampleUpdate.SampleUpdateActivity;
import com.developer.kalert.KAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SampleTest extends AppHarness {

    /**
     * Returns the controller rather than the activity, so callers can pause, stop or restart the
     * screen.
     */
    private ActivityController<AddMoreActivity> addSample() {
        ActivityController<AddMoreActivity> controller = Robolectric.buildActivity(AddMoreActivity.class).setup();
        Spinner methods = controller.get().findViewById(R.id.spMethod);
        waitFor(() -> methods.getAdapter() != null && methods.getAdapter().getCount() == 6);
        return controller;
    }

    private void fill(AddMoreActivity screen, String id, String type, String method) {
        type(screen, R.id.editSampleIdentification, id);
        // Every sample gets the same picked day, which the forms show month first without leading
        // zeros.
        pickDate(screen, R.id.textDateSelect, 2026, 3, 7);
        select((Spinner) screen.findViewById(R.id.spSampleType), type);
        select((Spinner) screen.findViewById(R.id.spMethod), method);
    }

    /**
     * Returns null when the field has no error, so callers can tell no error from an empty
     * message.
     */
    private static String error(AddMoreActivity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void createJobSendsTheSamplesLeftFromAFailedSubmit() throws Exception {
        login("customer", "cust123", false);
        ActivityController<SampleRegistrationActivity> controller = Robolectric.buildActivity(SampleRegistrationActivity.class).setup();
        SampleRegistrationActivity screen = controller.get();
        tap(screen, R.id.btnCreateJob);
        // Create Job checks Sampled By first, and Project Name has no error yet because the check
        // stops at the first empty field.
        assertEquals("Can't be empty", String.valueOf(((EditText) screen.findViewById(R.id.editSampledBy)).getError()));
        assertNull(((EditText) screen.findViewById(R.id.editProjectName)).getError());
        type(screen, R.id.editSampledBy, "Sam");
        tap(screen, R.id.btnCreateJob);
        assertEquals("Can't be empty", String.valueOf(((EditText) screen.findViewById(R.id.editProjectName)).getError()));
        type(screen, R.id.editProjectName, "Lake Study");
        tap(screen, R.id.btnCreateJob);
        assertEquals("Please add sample", toast());

        tap(screen, R.id.btnAddSample);
        Intent next = started();
        assertEquals(AddMoreActivity.class.getName(), next.getComponent().getClassName());
        // Add Sample stores both form values in static Constant fields before it launches
        // AddMoreActivity.
        assertEquals("Sam", Constant.sampledBy);
        assertEquals("Lake Study", Constant.SampleRegistraionProjectName);
        // The registration screen is paused and stopped as if covered by the add-sample screen,
        // and it is restarted once that screen is done.
        controller.pause().stop();
        AddMoreActivity addMore = addSample().get();
        fill(addMore, "W-1", "Water", "A001");
        type(addMore, R.id.editVolume, "250");
        tap(addMore, R.id.btnAddMore);
        String service = Constant.BASE_URL;
        // Pointing BASE_URL at an unavailable path makes the submit fail, and the saved URL is put
        // back afterwards.
        Constant.BASE_URL = lims.root() + "/unavailable/";
        tap(addMore, R.id.btnSubmit);
        waitFor(() -> !addMore.pDialog.isShowing());
        // After the failed submit, the single sample remains in Constant.jsonArraySamples.
        assertEquals(1, Constant.jsonArraySamples.length());
        Constant.BASE_URL = service;

        controller.restart().resume();
        // On restart, the job form shows the count of samples left over, here 1.
        assertEquals("1", ((TextView) screen.findViewById(R.id.textSampleCount)).getText().toString());
        tap(screen, R.id.btnCreateJob);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof KAlertDialog);
        // The success text and the new job number are joined with no space between them.
        assertTrue(dialogTexts().contains("Job created successfullyJ2006"));
        JSONObject job = lims.job("J2006");
        assertEquals("101", job.getString("CompanyId"));
        // The water sample's volume, 250, is sent as its Description.
        assertEquals("250", job.getJSONArray("Samples").getJSONObject(0).getString("Description"));
        clickDialogButton("Ok");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addRefusesInOrderThenSubmitsEveryRow() throws Exception {
        login("customer", "cust123", false);
        Constant.SampleRegistraionProjectName = "Lake Study";
        Constant.projectHas = "North";
        AddMoreActivity screen = addSample().get();
        assertEquals(4, ((Spinner) screen.findViewById(R.id.spSampleType)).getAdapter().getCount());
        // Add More refuses fields in a fixed order: identification, date, sample type, method,
        // then area and its unit for Soil. Each tap below fills one more field and checks the next
        // refusal.
        tap(screen, R.id.btnAddMore);
        assertEquals("Can't be empty", error(screen, R.id.editSampleIdentification));
        type(screen, R.id.editSampleIdentification, "S-1");
        tap(screen, R.id.btnAddMore);
        assertEquals("Please select date", toast());
        pickDate(screen, R.id.textDateSelect, 2026, 3, 7);
        assertEquals("3/7/2026", ((TextView) screen.findViewById(R.id.textDateSelect)).getText().toString());
        tap(screen, R.id.btnAddMore);
        assertEquals("Please select sample type", toast());
        select((Spinner) screen.findViewById(R.id.spSampleType), "Soil");
        tap(screen, R.id.btnAddMore);
        assertEquals("Please select method", toast());
        select((Spinner) screen.findViewById(R.id.spMethod), "S001");
        tap(screen, R.id.btnAddMore);
        assertEquals("Can't be empty", error(screen, R.id.editArea));
        type(screen, R.id.editArea, "2.5");
        tap(screen, R.id.btnAddMore);
        assertEquals("Please select area", toast());
        select((Spinner) screen.findViewById(R.id.spCM), "in\u00B2");
        tap(screen, R.id.btnAddMore);
        assertEquals(1, Constant.arrAddMore.size());

        // For a Water sample the required field is volume rather than area.
        fill(screen, "W-1", "Water", "A002");
        tap(screen, R.id.btnAddMore);
        assertEquals("Can't be empty", error(screen, R.id.editVolume));
        type(screen, R.id.editVolume, "250");
        tap(screen, R.id.btnAddMore);
        fill(screen, "X-1", "Air", "M001");
        tap(screen, R.id.btnAddMore);
        RecyclerView rows = screen.findViewById(R.id.recy_View);
        assertEquals(3, rows.getAdapter().getItemCount());
        // Deleting the third row, the Air sample, leaves two rows, with W-1 at index 1.
        row(rows, 2).findViewById(R.id.btnDelete).performClick();
        assertEquals(2, Constant.arrAddMore.size());
        assertEquals("W-1", Constant.arrAddMore.get(1).getSampleIdentification());

        tap(screen, R.id.btnSubmit);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof KAlertDialog);
        assertTrue(dialogTexts().contains("Job created successfullyJ2006"));
        JSONArray samples = lims.job("J2006").getJSONArray("Samples");
        assertEquals(2, samples.length());
        // The soil area of 2.5 in² is sent as 16.13, its value in cm²: 2.5 × 6.4516 = 16.129,
        // rounded to two places.
        assertEquals("16.13", samples.getJSONObject(0).getString("Description"));
        // The project name sent joins SampleRegistraionProjectName and projectHas with a space.
        assertEquals("Lake Study North", samples.getJSONObject(0).getString("ProjectName"));
        assertEquals("250", samples.getJSONObject(1).getString("Description"));
        assertEquals("3/7/2026", samples.getJSONObject(1).getString("CollectedDate"));
        clickDialogButton("Ok");
        assertTrue(screen.isFinishing());

        // The new job must also appear in the all-jobs list.
        AllJobListActivity allJobs = start(AllJobListActivity.class);
        waitFor(() -> texts(allJobs.findViewById(R.id.recy_View)).contains("J2006"));
    }

    @Test
    public void aSecondAddSampleScreenUsesTheIdsOfItsOwnLoad() throws Exception {
        login("customer", "cust123", false);
        addSample().get().finish();
        // The second screen loads the shortened type list, and Water must be sent with id 2, the
        // id from this second load.
        lims.list("sampleTypes").remove(0);
        AddMoreActivity screen = addSample().get();
        fill(screen, "W-1", "Water", "A001");
        type(screen, R.id.editVolume, "250");
        tap(screen, R.id.btnAddMore);
        tap(screen, R.id.btnSubmit);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof KAlertDialog);
        assertEquals("2", lims.job("J2006").getJSONArray("Samples").getJSONObject(0).getString("SampleTypesId"));
    }

    @Test
    public void addAsksForASampleTypeWhenTheListsFailedToLoad() throws Exception {
        login("customer", "cust123", false);
        Constant.BASE_URL = lims.root() + "/unavailable/";
        AddMoreActivity screen = start(AddMoreActivity.class);
        // The wait ends once the latest dialog is this screen's progress dialog and it has closed,
        // meaning the failed load is over.
        waitFor(() -> ShadowDialog.getLatestDialog() == screen.pDialog && !screen.pDialog.isShowing());
        type(screen, R.id.editSampleIdentification, "S-1");
        pickDate(screen, R.id.textDateSelect, 2026, 3, 7);
        tap(screen, R.id.btnAddMore);
        // With no lists loaded, no sample type can be chosen, so Add More stops at the sample type
        // check.
        assertEquals("Please select sample type", toast());
    }

    @Test
    public void editOpensTheRowPrefilledAndWritesItBackInPlace() throws Exception {
        login("customer", "cust123", false);
        ActivityController<AddMoreActivity> controller = addSample();
        AddMoreActivity screen = controller.get();
        fill(screen, "S-1", "Soil", "S002");
        type(screen, R.id.editArea, "12");
        select((Spinner) screen.findViewById(R.id.spCM), "cm\u00B2");
        tap(screen, R.id.btnAddMore);
        fill(screen, "W-1", "Water", "A001");
        // The area left from the soil row is cleared, because a water row takes a volume instead.
        type(screen, R.id.editArea, "");
        type(screen, R.id.editVolume, "300");
        tap(screen, R.id.btnAddMore);
        RecyclerView rows = screen.findViewById(R.id.recy_View);
        // Edit opens SampleUpdateActivity with every field of the first row filled in, including
        // its spinner choices.
        row(rows, 0).findViewById(R.id.btnEdit).performClick();
        SampleUpdateActivity edit = (SampleUpdateActivity) follow();
        assertEquals("S-1", ((EditText) edit.findViewById(R.id.editSampleIdentification)).getText().toString());
        assertEquals("3/7/2026", ((TextView) edit.findViewById(R.id.textDateSelect)).getText().toString());
        assertEquals("12", ((EditText) edit.findViewById(R.id.editArea)).getText().toString());
        assertEquals("Soil", ((Spinner) edit.findViewById(R.id.spSampleType)).getSelectedItem());
        assertEquals("S002", ((Spinner) edit.findViewById(R.id.spMethod)).getSelectedItem());
        assertEquals("cm\u00B2", ((Spinner) edit.findViewById(R.id.spCM)).getSelectedItem());
        type(edit, R.id.editSampleIdentification, "");
        tap(edit, R.id.btnUpdate);
        assertEquals("Can't be empty", String.valueOf(((EditText) edit.findViewById(R.id.editSampleIdentification)).getError()));
        type(edit, R.id.editSampleIdentification, "S-1b");
        type(edit, R.id.editArea, "");
        // The edit form refuses an empty identification and then an empty area, one refusal per
        // tap.
        tap(edit, R.id.btnUpdate);
        assertEquals("Can't be empty", String.valueOf(((EditText) edit.findViewById(R.id.editArea)).getError()));
        type(edit, R.id.editArea, "15");
        tap(edit, R.id.btnUpdate);
        assertTrue(edit.isFinishing());
        // Update writes back to the same index in Constant.arrAddMore, so the second row is left
        // as it was.
        assertEquals("S-1b", Constant.arrAddMore.get(0).getSampleIdentification());
        assertEquals("15", Constant.arrAddMore.get(0).getArea());
        assertEquals("W-1", Constant.arrAddMore.get(1).getSampleIdentification());
        // Cycling the add-sample screen through pause, stop, restart and resume must redraw the
        // list with the edited identifier.
        controller.pause().stop().restart().resume();
        idle();
        assertTrue(texts(rows).contains("S-1b"));
    }
}
