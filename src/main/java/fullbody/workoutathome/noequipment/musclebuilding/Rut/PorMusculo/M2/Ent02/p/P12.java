/*
 * Runs a rest countdown before the exercise held in M2_2Activity's ejercicio12, desc12, gif12 and
 * video12 fields, showing its name and GIF and linking to its details. A CountDownTimer ticks
 * every 100 ms, showing whole seconds and a progress value and saving the time left in
 * timeRemaining. Pause, the info panel, onPause and both arrows set the shared isPaused or
 * isCanceled flags, which the next tick reads to cancel its own timer; continue starts a new timer
 * from timeRemaining. A finished countdown or the right arrow replaces this fragment with M12, and
 * the left arrow with M11. Spoken prompts depend on the "voz" preference and the whistle on
 * "pito", both true when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.M2_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.w.M12;

public class P12 extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds, parsed from M2_2Activity.timePause; also the base of the progress
     * divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, onPause and the arrows, and cleared only by continue; a running timer
     * cancels itself on its next tick once this or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, just before they navigate away.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled; continue restarts from it, and it
     * stays 0 if no tick has run.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    /**
     * Previous exercise's name, spoken when the left arrow goes back to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once from static fields of the host activity, so they must be set before this view
        // is created.
        ejercicio0Name = M2_2Activity.ejercicio11;
        ejercicioName = M2_2Activity.ejercicio12;
        ejercicioDesc = M2_2Activity.desc12;
        ejercicioGif = M2_2Activity.gif12;
        ejercicioVideo = M2_2Activity.video12;

        // Effectively final copies that the info listener captures and passes on as Intent extras.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        TextView mTitulo = root.findViewById(R.id.titulo);
        mTitulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView mimage = root.findViewById(R.id.ejer12);
        mimage.setImageResource(R.drawable.ic_ejercicios);
        mimage.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = mimage.getLayoutParams();
        params.height = 100;

        LinearLayout linfo = root.findViewById(R.id.info);
        linfo.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        gifImageView.stopAnimation();
                        // Stops the countdown while the detail screen is open; only onStart's GIF
                        // restart follows on return, so the user must tap continue.
                        isPaused = true;

                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo",titulo);
                        intent.putExtra("desc",desc);
                        intent.putExtra("gif",gif);
                        intent.putExtra("video",video);
                        startActivity(intent);
                    }
                }
        );



        TextView mStart = root.findViewById(R.id.textPausa);
        mStart.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a whole number, before any timer
        // starts.
        duration = Integer.parseInt(M2_2Activity.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Turned half a turn so the bar shrinks toward the other end as progress falls.
        progressBar.setRotation(180f);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full pause in milliseconds, e.g. a timePause of "30" gives 30000.
        long milliseconds = duration * 1000;

        ImageView mpausa = root.findViewById(R.id.pausa);
        mpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only this flag stops the timer, which cancels on its next tick; continue resumes
                // from the last saved timeRemaining.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausaS = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaS);
                }

            }
        });



        ImageView mleft = root.findViewById(R.id.left);
        mleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }

                M11 fragment = new M11();
                loadFragment(fragment);

            }
        });


        ImageView mright = root.findViewById(R.id.right);
        mright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                M12 fragment = new M12();
                loadFragment(fragment);
            }
        });

        ImageView mcontinuar = root.findViewById(R.id.continuar);
        mcontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // TTS CONTINUAR
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaS = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausaS);
                }

                gifImageView.startAnimation();

                // Both flags are cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // E.g. paused with 12400 ms left, the new timer counts down from 12400.
                long milliseconds = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(milliseconds, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer, this one only navigates, with no whistle or spoken
                    // name.
                    public void onFinish() {
                        M12 fragment = new M12();
                        loadFragment(fragment);
                    }
                };
                countDownTimer.start();

            }
        });



        new CountDownTimer(milliseconds, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors the seconds, so 29950 ms shows 29 and the final
                    // second shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the pause left: with duration 30 the divisor is 300, so 15000
                    // ms left gives 50 and 30000 gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {


                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                progressBar.setProgress(0);
                M12 fragment = new M12();
                loadFragment(fragment);
            }
        }.start();


        return root;

    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Also halts the countdown when the fragment leaves the foreground; continue is needed to
        // resume it.
        isPaused = true;
    }

    /**
     * Puts the given fragment in the host activity's content_main container in place of this pause
     * screen.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
