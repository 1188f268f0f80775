/*
 * Runs a rest countdown before exercise 11, reading the exercise 10 and 11 data from static fields
 * of M3_5Activity and showing the upcoming title and GIF. A timer of timePause seconds drives the
 * number and progress bar. On finishing, it whistles, speaks the name and swaps this fragment for
 * M11. Each tick consults the shared isPaused and isCanceled flags, so pausing, opening details,
 * lifecycle pauses and the arrow buttons stop the countdown by setting a flag rather than holding
 * the timer. Continue restarts it through a new timer of timeRemaining milliseconds.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.pause;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.M3_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w.M11;

/**
 * Rest countdown shown before exercise 11; when it ends or "right" is pressed it moves on to
 * M11, and "left" goes back to M10.
 */
public class ExercisePauseFragment11 extends Fragment {
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Read on every tick. isPaused stops a timer that continue can later resume; isCanceled
     * accompanies the arrow exits so the old timer cancels on its next tick instead of reaching
     * its own onFinish.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds remaining at the last running tick; it begins at 0 and becomes the length of
     * the resumed timer.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is exercise 10, spoken when going back; the rest describe exercise 11,
        // the one this rest leads into.
        ejercicio0Name = M3_5Activity.ejercicio10;
        ejercicioName = M3_5Activity.ejercicio11;
        ejercicioDesc = M3_5Activity.desc11;
        ejercicioGif= M3_5Activity.gif11;
        ejercicioVideo= M3_5Activity.video11;

        TextView space = view.findViewById(R.id.titulo);
        space.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer11 indicator of the shared layout with the red-tinted exercise icon and a
        // height parameter of 100 pixels.
        ImageView roundedImageView = view.findViewById(R.id.ejer11);
        roundedImageView.setImageResource(R.drawable.ic_ejercicios);
        roundedImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = roundedImageView.getLayoutParams();
        params.height = 100;

        // Passed to DetailActCls as the extras titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v= ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // The countdown is paused while the details are open and is not restarted on
                // return; only continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView text = (TextView) view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Expects a positive integer number of seconds: non-numeric text throws
        // NumberFormatException, and 0 would give a zero divisor in the progress calculation.
        duration = Integer.parseInt(M3_5Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds; for example, "45" becomes 45000.
        int time2 = duration * 1000;

        ImageView ensalada = view.findViewById(R.id.pausa);
        ensalada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;
                // Announcements are spoken unless "voz" is set to false; every voice prompt in
                // this fragment uses the same default-true check.
                if (sharedPref.getBoolean("voz", true)) {

                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags stop the running timer on its next tick, so it cannot later replace
                // M10 with M11 from its onFinish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }

                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }

                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });

        final ImageView pause = view.findViewById(R.id.continuar);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {

                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer covering only the saved remaining time. Its onFinish loads M11
                // directly, with no whistle or spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining fraction of duration on a 0..100 scale, as in the first
                            // timer.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {

                        Fragment fragment = new M11();
                        loadFragment(fragment);

                    }
                }.start();

            }
        });

        // Begins when the view is created and ticks every 100 ms. A tick either records progress
        // or, when a flag is set, cancels this timer; all stop paths rely on this check.
        new CountDownTimer(time2, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Dividing by duration * 10 is the same as millis * 100 / (duration * 1000).
                    // With duration 20 and 5000 ms left, that is 5000 / 200 = 25, and the text
                    // shows 5.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Updated only on running ticks, so a pause freezes the value continue resumes
                    // from.
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // The whistle sounds unless "pito" is false, defaulting to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }

                // Empties the bar explicitly, because ticks set it only while time is still left.
                progressBar.setProgress(0);


                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        }.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; a countdown stopped in onPause waits for continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background flags the running timer to cancel on its next tick, and
        // timeRemaining keeps the place to resume from.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the content_main fragment without a back-stack entry, so Back does not reopen this
        // pause.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
