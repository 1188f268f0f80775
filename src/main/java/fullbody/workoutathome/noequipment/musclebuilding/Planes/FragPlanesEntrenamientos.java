/*
 * Shows a screen of nine workout plans. It picks which of nine layouts to inflate from the "orden"
 * flags in the "Plan1" preferences, then fills each plan's progress bar, percent text and
 * remaining-days text from that plan's own preferences file. Each plan's click handler marks that
 * plan as the current "orden" and sets one of three "level" flags in a shared file. It then starts
 * the plan's activity. For plans 3, 6, 8 and 9, it checks the purchase flags in "MyPrf2023_1"
 * first and opens SubsActivity when none is set. The same purchase flags decide whether the four
 * premium icons are replaced.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.Plan1Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.Plan2Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.Plan3Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan4.Plan4Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan5.Plan5Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan6.Plan6Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan7.Plan7Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan8.Plan8Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan9.Plan9Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * A fragment whose view state comes entirely from SharedPreferences, read once per onCreateView;
 * nothing is refreshed while the view stays on screen, so changes written by the plan activities
 * show only when the view is created again.
 */
public class FragPlanesEntrenamientos extends Fragment {

    /**
     * Opens the purchase-state file "MyPrf2023_1" in mode 0, which is Context.MODE_PRIVATE;
     * getActivity() must be non-null, so this only works while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns true only if a boolean stored under productID is true; an absent key reads as false,
     * so a product never recorded counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(final String productID) {
        return getPreferenceObject().getBoolean(productID, false);
    }

    /**
     * Reads from the same file and with the same false default as getSubscribeItemValueFromPref,
     * so a product id gives the same answer from either method.
     */
    public boolean getPurchaseItemValueFromPref(final String productID) {
        return getPreferenceObject().getBoolean(productID, false);
    }

    /**
     * Handles to the "Plan1" to "Plan9" preference files, assigned in onCreateView and used later
     * by the click listeners; sp1 also holds the shared "orden" flags that pick the layout.
     */
    SharedPreferences sp1, sp2, sp3, sp4, sp5, sp6, sp7, sp8, sp9;

    /**
     * Every findViewById below runs on whichever of the nine layouts was inflated, so each of
     * card_planes_01 to card_planes_09 must contain all of the planes, txt_percent,
     * txt_dias_restantes, progressBar and premium ids used here, or a cast or method call throws
     * NullPointerException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Serves as the fallback view when none of the nine orden flags reads true; otherwise it
        // is replaced by the inflation in the chain below.
        View view = inflater.inflate(R.layout.card_planes_01, container, false);

        // Each plan's progress keys (PlanNPercent, PlanNDias) live in its own file, while the
        // orden keys are only ever read from and written to sp1.
        sp1 = getActivity().getSharedPreferences("Plan1", Context.MODE_PRIVATE);
        sp2 = getActivity().getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        sp3 = getActivity().getSharedPreferences("Plan3", Context.MODE_PRIVATE);
        sp4 = getActivity().getSharedPreferences("Plan4", Context.MODE_PRIVATE);
        sp5 = getActivity().getSharedPreferences("Plan5", Context.MODE_PRIVATE);
        sp6 = getActivity().getSharedPreferences("Plan6", Context.MODE_PRIVATE);
        sp7 = getActivity().getSharedPreferences("Plan7", Context.MODE_PRIVATE);
        sp8 = getActivity().getSharedPreferences("Plan8", Context.MODE_PRIVATE);
        sp9 = getActivity().getSharedPreferences("Plan9", Context.MODE_PRIVATE);

        // orden1 defaults to true and the rest to false, so on a first run with an empty "Plan1"
        // file the first layout is shown.
        boolean[] orden1Selected = new boolean[] {sp1.getBoolean("orden1", true)};
        boolean[] orden2Selected = new boolean[] {sp1.getBoolean("orden2", false)};
        boolean[] orden3Selected = new boolean[] {sp1.getBoolean("orden3", false)};
        boolean[] orden4Selected = new boolean[] {sp1.getBoolean("orden4", false)};
        boolean[] orden5Selected = new boolean[] {sp1.getBoolean("orden5", false)};
        boolean[] orden6Selected = new boolean[] {sp1.getBoolean("orden6", false)};
        boolean[] orden7Selected = new boolean[] {sp1.getBoolean("orden7", false)};
        boolean[] orden8Selected = new boolean[] {sp1.getBoolean("orden8", false)};
        boolean[] orden9Selected = new boolean[] {sp1.getBoolean("orden9", false)};

        // The first true flag in order 1 to 9 wins. Each click handler writes exactly one flag
        // true, so the last tapped plan decides the next layout: tapping plan 5 stores orden5 true
        // and the rest false, the chain skips 1 to 4, and card_planes_05 is inflated.
        if (orden1Selected[0]) {
            view = inflater.inflate(R.layout.card_planes_01, container, false);
        } else if (orden2Selected[0]) {
            view = inflater.inflate(R.layout.card_planes_02, container, false);
        } else if (orden3Selected[0]) {
            view = inflater.inflate(R.layout.card_planes_03, container, false);
        } else if (orden4Selected[0]) {
            view = inflater.inflate(R.layout.card_planes_04, container, false);
        } else if (orden5Selected[0]) {
            view = inflater.inflate(R.layout.card_planes_05, container, false);
        } else if (orden6Selected[0]) {
            view = inflater.inflate(R.layout.card_planes_06, container, false);
        } else if (orden7Selected[0]) {
            view = inflater.inflate(R.layout.card_planes_07, container, false);
        } else if (orden8Selected[0]) {
            view = inflater.inflate(R.layout.card_planes_08, container, false);
        } else if (orden9Selected[0]) {
            view = inflater.inflate(R.layout.card_planes_09, container, false);
        }

        ((LinearLayout) view.findViewById(R.id.planes_1)).setOnClickListener(new View.OnClickListener() {

            // Selects plan 1 as the current orden and writes level1 true in sp1. Plans 1, 4 and 7
            // all write their level flags into sp1, with levels 1, 2 and 3 respectively.
            @Override
            public void onClick(View view) {

                // Each line opens its own editor; apply() updates the in-memory preferences at
                // once and writes to disk in the background, so the values are visible to the
                // started activity even if the disk write is still pending.
                sp1.edit().putBoolean("orden1", true).apply();
                sp1.edit().putBoolean("orden2", false).apply();
                sp1.edit().putBoolean("orden3", false).apply();
                sp1.edit().putBoolean("orden4", false).apply();
                sp1.edit().putBoolean("orden5", false).apply();
                sp1.edit().putBoolean("orden6", false).apply();
                sp1.edit().putBoolean("orden7", false).apply();
                sp1.edit().putBoolean("orden8", false).apply();
                sp1.edit().putBoolean("orden9", false).apply();
                // Exactly one of level1 to level3 is left true, and this group lives in the
                // "Plan1" file together with the orden keys.
                sp1.edit().putBoolean("level1", true).apply();
                sp1.edit().putBoolean("level2", false).apply();
                sp1.edit().putBoolean("level3", false).apply();

                // The flags are written before the activity starts, so Plan1Act sees them when it
                // reads the same preferences.
                startActivity(new Intent(getContext(), Plan1Act.class));
            }

        });

        ((LinearLayout) view.findViewById(R.id.planes_2)).setOnClickListener(new View.OnClickListener() {

            // Same pattern as plan 1, but the level flags go to sp2, the file that plans 5 and 8
            // also use for their levels 2 and 3.
            @Override
            public void onClick(View view) {

                // The orden flags always go to sp1, whichever plan is tapped, because onCreateView
                // reads them only from there.
                sp1.edit().putBoolean("orden1", false).apply();
                sp1.edit().putBoolean("orden2", true).apply();
                sp1.edit().putBoolean("orden3", false).apply();
                sp1.edit().putBoolean("orden4", false).apply();
                sp1.edit().putBoolean("orden5", false).apply();
                sp1.edit().putBoolean("orden6", false).apply();
                sp1.edit().putBoolean("orden7", false).apply();
                sp1.edit().putBoolean("orden8", false).apply();
                sp1.edit().putBoolean("orden9", false).apply();
                // level1 is set in the "Plan2" file, not in sp1, so the plan 1 and plan 2 level
                // choices are kept apart.
                sp2.edit().putBoolean("level1", true).apply();
                sp2.edit().putBoolean("level2", false).apply();
                sp2.edit().putBoolean("level3", false).apply();

                // No purchase check here, so plan 2 opens for every user.
                startActivity(new Intent(getContext(), Plan2Act.class));
            }

        });

        ((LinearLayout) view.findViewById(R.id.planes_3)).setOnClickListener(new View.OnClickListener() {

            // A gated plan: it records its orden and level flags first, then either opens Plan3Act
            // or sends the user to SubsActivity.
            @Override
            public void onClick(View view) {

                sp1.edit().putBoolean("orden1", false).apply();
                sp1.edit().putBoolean("orden2", false).apply();
                sp1.edit().putBoolean("orden3", true).apply();
                sp1.edit().putBoolean("orden4", false).apply();
                sp1.edit().putBoolean("orden5", false).apply();
                sp1.edit().putBoolean("orden6", false).apply();
                sp1.edit().putBoolean("orden7", false).apply();
                sp1.edit().putBoolean("orden8", false).apply();
                sp1.edit().putBoolean("orden9", false).apply();
                // Levels for plans 3, 6 and 9 share the "Plan3" file; here level1 is the true one.
                sp3.edit().putBoolean("level1", true).apply();
                sp3.edit().putBoolean("level2", false).apply();
                sp3.edit().putBoolean("level3", false).apply();

                // Any one of the three subscription flags or the one-time purchase flag is enough;
                // all four read false when never stored.
                boolean monthlyBool = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
                boolean biyearlyBool = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
                boolean yearlyBool = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
                boolean extremoBool = getPurchaseItemValueFromPref(SubsActivity.proId);

                // The orden and level flags above are saved whether or not this branch is taken,
                // so the plan 3 layout is inflated next time even if the user only reached the
                // subscription screen.
                if(monthlyBool || biyearlyBool || yearlyBool || extremoBool) {
                    startActivity(new Intent(getContext(), Plan3Act.class));
                } else {
                    // With no purchase recorded, the subscription screen opens instead of the
                    // plan; nothing here returns the user to Plan3Act afterwards.
                    startActivity(new Intent(getActivity(), SubsActivity.class));
                }
            }

        });

        ((LinearLayout) view.findViewById(R.id.planes_4)).setOnClickListener(new View.OnClickListener() {

            // Plan 4 is not gated and stores its level as level2 in sp1, next to plan 1's level1
            // and plan 7's level3.
            @Override
            public void onClick(View view) {

                sp1.edit().putBoolean("orden1", false).apply();
                sp1.edit().putBoolean("orden2", false).apply();
                sp1.edit().putBoolean("orden3", false).apply();
                sp1.edit().putBoolean("orden4", true).apply();
                sp1.edit().putBoolean("orden5", false).apply();
                sp1.edit().putBoolean("orden6", false).apply();
                sp1.edit().putBoolean("orden7", false).apply();
                sp1.edit().putBoolean("orden8", false).apply();
                sp1.edit().putBoolean("orden9", false).apply();
                // Clearing level1 and level3 keeps exactly one level flag true in sp1 after this
                // tap.
                sp1.edit().putBoolean("level1", false).apply();
                sp1.edit().putBoolean("level2", true).apply();
                sp1.edit().putBoolean("level3", false).apply();

                // Opened directly, with no subscription check.
                startActivity(new Intent(getContext(), Plan4Act.class));
            }

        });

        ((LinearLayout) view.findViewById(R.id.planes_5)).setOnClickListener(new View.OnClickListener() {

            // Plan 5 writes level2 in the "Plan2" file, the file shared with plans 2 and 8.
            @Override
            public void onClick(View view) {

                sp1.edit().putBoolean("orden1", false).apply();
                sp1.edit().putBoolean("orden2", false).apply();
                sp1.edit().putBoolean("orden3", false).apply();
                sp1.edit().putBoolean("orden4", false).apply();
                sp1.edit().putBoolean("orden5", true).apply();
                sp1.edit().putBoolean("orden6", false).apply();
                sp1.edit().putBoolean("orden7", false).apply();
                sp1.edit().putBoolean("orden8", false).apply();
                sp1.edit().putBoolean("orden9", false).apply();
                // Setting level1 and level3 to false overwrites any level that plan 2 or plan 8
                // stored earlier in the same file.
                sp2.edit().putBoolean("level1", false).apply();
                sp2.edit().putBoolean("level2", true).apply();
                sp2.edit().putBoolean("level3", false).apply();

                startActivity(new Intent(getContext(), Plan5Act.class));
            }

        });

        ((LinearLayout) view.findViewById(R.id.planes_6)).setOnClickListener(new View.OnClickListener() {

            // Gated like plan 3; its level goes to the "Plan3" file as level2.
            @Override
            public void onClick(View view) {

                sp1.edit().putBoolean("orden1", false).apply();
                sp1.edit().putBoolean("orden2", false).apply();
                sp1.edit().putBoolean("orden3", false).apply();
                sp1.edit().putBoolean("orden4", false).apply();
                sp1.edit().putBoolean("orden5", false).apply();
                sp1.edit().putBoolean("orden6", true).apply();
                sp1.edit().putBoolean("orden7", false).apply();
                sp1.edit().putBoolean("orden8", false).apply();
                sp1.edit().putBoolean("orden9", false).apply();
                // Shares the level keys with plans 3 and 9, so only the last of those three plans
                // tapped keeps its level here.
                sp3.edit().putBoolean("level1", false).apply();
                sp3.edit().putBoolean("level2", true).apply();
                sp3.edit().putBoolean("level3", false).apply();

                // The same four purchase checks as in plan 3's handler, read fresh on every click
                // so a purchase made meanwhile is seen.
                boolean monthlyBool = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
                boolean biyearlyBool = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
                boolean yearlyBool = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
                boolean extremoBool = getPurchaseItemValueFromPref(SubsActivity.proId);

                // For example, if only the yearly flag is stored true, the OR is true and Plan6Act
                // opens; if none is stored, SubsActivity opens.
                if(monthlyBool || biyearlyBool || yearlyBool || extremoBool) {
                    startActivity(new Intent(getContext(), Plan6Act.class));
                } else {
                    startActivity(new Intent(getActivity(), SubsActivity.class));
                }
            }

        });

        ((LinearLayout) view.findViewById(R.id.planes_7)).setOnClickListener(new View.OnClickListener() {

            // Not gated; writes level3 into sp1, the last of the three levels kept in that file.
            @Override
            public void onClick(View view) {

                sp1.edit().putBoolean("orden1", false).apply();
                sp1.edit().putBoolean("orden2", false).apply();
                sp1.edit().putBoolean("orden3", false).apply();
                sp1.edit().putBoolean("orden4", false).apply();
                sp1.edit().putBoolean("orden5", false).apply();
                sp1.edit().putBoolean("orden6", false).apply();
                sp1.edit().putBoolean("orden7", true).apply();
                sp1.edit().putBoolean("orden8", false).apply();
                sp1.edit().putBoolean("orden9", false).apply();
                // level3 is the true flag here, and Plan7Act opens right after without any
                // purchase check.
                sp1.edit().putBoolean("level1", false).apply();
                sp1.edit().putBoolean("level2", false).apply();
                sp1.edit().putBoolean("level3", true).apply();

                startActivity(new Intent(getContext(), Plan7Act.class));
            }

        });

        ((LinearLayout) view.findViewById(R.id.planes_8)).setOnClickListener(new View.OnClickListener() {

            // Gated; stores level3 in the "Plan2" file before checking purchases.
            @Override
            public void onClick(View view) {

                sp1.edit().putBoolean("orden1", false).apply();
                sp1.edit().putBoolean("orden2", false).apply();
                sp1.edit().putBoolean("orden3", false).apply();
                sp1.edit().putBoolean("orden4", false).apply();
                sp1.edit().putBoolean("orden5", false).apply();
                sp1.edit().putBoolean("orden6", false).apply();
                sp1.edit().putBoolean("orden7", false).apply();
                sp1.edit().putBoolean("orden8", true).apply();
                sp1.edit().putBoolean("orden9", false).apply();
                // This group in "Plan2" is also written by plans 2 and 5 with levels 1 and 2.
                sp2.edit().putBoolean("level1", false).apply();
                sp2.edit().putBoolean("level2", false).apply();
                sp2.edit().putBoolean("level3", true).apply();

                // Unlocks Plan8Act when any of the four stored purchase flags is true.
                boolean monthlyBool = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
                boolean biyearlyBool = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
                boolean yearlyBool = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
                boolean extremoBool = getPurchaseItemValueFromPref(SubsActivity.proId);

                if(monthlyBool || biyearlyBool || yearlyBool || extremoBool) {
                    startActivity(new Intent(getContext(), Plan8Act.class));
                } else {
                    startActivity(new Intent(getActivity(), SubsActivity.class));
                }
            }

        });

        ((LinearLayout) view.findViewById(R.id.planes_9)).setOnClickListener(new View.OnClickListener() {

            // Gated; stores level3 in the "Plan3" file. Its orden flag is saved before the
            // purchase check, like the other gated plans.
            @Override
            public void onClick(View view) {
                sp1.edit().putBoolean("orden1", false).apply();
                sp1.edit().putBoolean("orden2", false).apply();
                sp1.edit().putBoolean("orden3", false).apply();
                sp1.edit().putBoolean("orden4", false).apply();
                sp1.edit().putBoolean("orden5", false).apply();
                sp1.edit().putBoolean("orden6", false).apply();
                sp1.edit().putBoolean("orden7", false).apply();
                sp1.edit().putBoolean("orden8", false).apply();
                sp1.edit().putBoolean("orden9", true).apply();
                // With plans 3 and 6 writing level1 and level2 here, the "Plan3" level group ends
                // up holding whichever of the three plans was tapped last.
                sp3.edit().putBoolean("level1", false).apply();
                sp3.edit().putBoolean("level2", false).apply();
                sp3.edit().putBoolean("level3", true).apply();

                // If no flag is true, SubsActivity opens instead of Plan9Act, and orden9 stays
                // stored for the next layout choice.
                boolean monthlyBool = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
                boolean biyearlyBool = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
                boolean yearlyBool = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
                boolean extremoBool = getPurchaseItemValueFromPref(SubsActivity.proId);

                if(monthlyBool || biyearlyBool || yearlyBool || extremoBool) {
                    startActivity(new Intent(getContext(), Plan9Act.class));
                } else {
                    startActivity(new Intent(getActivity(), SubsActivity.class));
                }
            }

        });

        // The views are found in the inflated layout, so every layout variant must define all
        // eighteen text ids.
        final TextView Plan1Percent = view.findViewById(R.id.txt_percent_1);
        final TextView Plan1Dias = view.findViewById(R.id.txt_dias_restantes_1);
        final TextView Plan2Percent = view.findViewById(R.id.txt_percent_2);
        final TextView Plan2Dias = view.findViewById(R.id.txt_dias_restantes_2);
        final TextView Plan3Percent = view.findViewById(R.id.txt_percent_3);
        final TextView Plan3Dias = view.findViewById(R.id.txt_dias_restantes_3);
        final TextView Plan4Percent = view.findViewById(R.id.txt_percent_4);
        final TextView Plan4Dias = view.findViewById(R.id.txt_dias_restantes_4);
        final TextView Plan5Percent = view.findViewById(R.id.txt_percent_5);
        final TextView Plan5Dias = view.findViewById(R.id.txt_dias_restantes_5);
        final TextView Plan6Percent = view.findViewById(R.id.txt_percent_6);
        final TextView Plan6Dias = view.findViewById(R.id.txt_dias_restantes_6);
        final TextView Plan7Percent = view.findViewById(R.id.txt_percent_7);
        final TextView Plan7Dias = view.findViewById(R.id.txt_dias_restantes_7);
        final TextView Plan8Percent = view.findViewById(R.id.txt_percent_8);
        final TextView Plan8Dias = view.findViewById(R.id.txt_dias_restantes_8);
        final TextView Plan9Percent = view.findViewById(R.id.txt_percent_9);
        final TextView Plan9Dias = view.findViewById(R.id.txt_dias_restantes_9);

        // The maximum is set to 100, so the stored PlanNPercent values are read as percentages;
        // ProgressBar clamps values outside 0 to 100.
        ProgressBar Plan1Progress = view.findViewById(R.id.progressBar_1);
        Plan1Progress.setMax(100);
        ProgressBar Plan2Progress = view.findViewById(R.id.progressBar_2);
        Plan2Progress.setMax(100);
        ProgressBar Plan3Progress = view.findViewById(R.id.progressBar_3);
        Plan3Progress.setMax(100);
        ProgressBar Plan4Progress = view.findViewById(R.id.progressBar_4);
        Plan4Progress.setMax(100);
        ProgressBar Plan5Progress = view.findViewById(R.id.progressBar_5);
        Plan5Progress.setMax(100);
        ProgressBar Plan6Progress = view.findViewById(R.id.progressBar_6);
        Plan6Progress.setMax(100);
        ProgressBar Plan7Progress = view.findViewById(R.id.progressBar_7);
        Plan7Progress.setMax(100);
        ProgressBar Plan8Progress = view.findViewById(R.id.progressBar_8);
        Plan8Progress.setMax(100);
        ProgressBar Plan9Progress = view.findViewById(R.id.progressBar_9);
        Plan9Progress.setMax(100);

        // Each bar reads the percent from its own plan's file, unlike the orden and level flags; a
        // plan never started has no key and shows 0.
        Plan1Progress.setProgress(sp1.getInt("Plan1Percent",0 ));
        Plan2Progress.setProgress(sp2.getInt("Plan2Percent",0 ));
        Plan3Progress.setProgress(sp3.getInt("Plan3Percent",0 ));
        Plan4Progress.setProgress(sp4.getInt("Plan4Percent",0 ));
        Plan5Progress.setProgress(sp5.getInt("Plan5Percent",0 ));
        Plan6Progress.setProgress(sp6.getInt("Plan6Percent",0 ));
        Plan7Progress.setProgress(sp7.getInt("Plan7Percent",0 ));
        Plan8Progress.setProgress(sp8.getInt("Plan8Percent",0 ));
        Plan9Progress.setProgress(sp9.getInt("Plan9Percent",0 ));

        // The text shows the same stored number as the bar; because the bar clamps and the text
        // does not, a stored 130 gives a full bar and the text "130".
        Plan1Percent.setText(String.valueOf(sp1.getInt("Plan1Percent", 0)));
        // Remaining days default to 28 when nothing is stored, so a fresh install shows "0"
        // percent and "28" days for every plan.
        Plan1Dias.setText(String.valueOf(sp1.getInt("Plan1Dias", 28)));
        Plan2Percent.setText(String.valueOf(sp2.getInt("Plan2Percent", 0)));
        Plan2Dias.setText(String.valueOf(sp2.getInt("Plan2Dias", 28)));
        Plan3Percent.setText(String.valueOf(sp3.getInt("Plan3Percent", 0)));
        Plan3Dias.setText(String.valueOf(sp3.getInt("Plan3Dias", 28)));
        Plan4Percent.setText(String.valueOf(sp4.getInt("Plan4Percent", 0)));
        Plan4Dias.setText(String.valueOf(sp4.getInt("Plan4Dias", 28)));
        Plan5Percent.setText(String.valueOf(sp5.getInt("Plan5Percent", 0)));
        Plan5Dias.setText(String.valueOf(sp5.getInt("Plan5Dias", 28)));
        Plan6Percent.setText(String.valueOf(sp6.getInt("Plan6Percent", 0)));
        Plan6Dias.setText(String.valueOf(sp6.getInt("Plan6Dias", 28)));
        Plan7Percent.setText(String.valueOf(sp7.getInt("Plan7Percent", 0)));
        Plan7Dias.setText(String.valueOf(sp7.getInt("Plan7Dias", 28)));
        Plan8Percent.setText(String.valueOf(sp8.getInt("Plan8Percent", 0)));
        Plan8Dias.setText(String.valueOf(sp8.getInt("Plan8Dias", 28)));
        Plan9Percent.setText(String.valueOf(sp9.getInt("Plan9Percent", 0)));
        Plan9Dias.setText(String.valueOf(sp9.getInt("Plan9Dias", 28)));

        // Only plans 3, 6, 8 and 9 have a premium icon, matching the four click handlers that
        // check purchases.
        ImageView premiumIcon3 = view.findViewById(R.id.premium3);
        ImageView premiumIcon6 = view.findViewById(R.id.premium6);
        ImageView premiumIcon8 = view.findViewById(R.id.premium8);
        ImageView premiumIcon9 = view.findViewById(R.id.premium9);

        // When any purchase flag is true, the four icons are swapped for ic_level_1_coach_reps;
        // otherwise they keep whatever image the layout gives them. This is read once per view
        // creation, so a later purchase shows only after the view is rebuilt.
        if(getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {
            premiumIcon3.setImageResource(R.drawable.ic_level_1_coach_reps);
            premiumIcon6.setImageResource(R.drawable.ic_level_1_coach_reps);
            premiumIcon8.setImageResource(R.drawable.ic_level_1_coach_reps);
            premiumIcon9.setImageResource(R.drawable.ic_level_1_coach_reps);
        }

        // The view returned is the one chosen by the orden flags, with all listeners and values
        // already bound to it.
        return view;
    }

}
