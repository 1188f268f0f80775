/*
 * Runs the rest countdown that leads into exercise 15's M15 fragment for Dia17, then replaces
 * itself with that fragment. Texts, GIF string and pause length are read from Dia17's static
 * fields. Voice and whistle cues are gated by the "voz" and "pito" preferences. Pause, info, the
 * arrows and onPause set shared flags that the running timer checks on each tick. Continue builds
 * a new timer from the saved timeRemaining. The left arrow goes back to M14 and the right arrow
 * skips ahead to M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.w.M15;

public class P15 extends Fragment  {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds from Dia17.timePause; the tick code divides by duration*10 to get a
     * percent.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * A timer cancels itself on the first tick that finds this or isCanceled true; several
     * handlers set it to stop the live countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every active tick; Continue uses it as the length of its new timer.
     */
    private long timeRemaining = 0;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the exercise before this one, spoken when going back to M14.
        ejercicio0Name = Dia17.ejercicio14;

        ejercicioName = Dia17.ejercicio15;
        ejercicioDesc = Dia17.desc15;
        ejercicioGif = Dia17.gif15;
        ejercicioVideo = Dia17.video15;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide fills the GIF view from the string in Dia17.gif15.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights slot 15 of the exercise row: a red SRC_IN tint and a fixed height of 100
        // pixels.
        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer15.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v2) {
                // Pauses before opening the detail activity; the user resumes with Continue
                // afterwards.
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

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a positive whole number: parseInt rejects other text, and zero would
        // make the progress division fail.
        duration = Integer.parseInt(fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.Dia17.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A pause of 45 seconds gives 45000 ms here.
        final long totalTime = duration * 1000;

        // pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The live timer notices this on its next tick and cancels, leaving timeRemaining
                // at the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String vozPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(vozPausa);
                }
            }
        });

        // arrow left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the running timer, so it cannot reach onFinish and load M15
                // after the user has moved on.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String vozLeft = ejercicio0Name;
                    ttsManager.initQueue(vozLeft);
                }
                loadFragment(new M14());
            }
        });

        // arrow right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise before jumping straight to it.
                    String vozRight = ejercicioName;
                    ttsManager.initQueue(vozRight);
                }
                loadFragment(new M15());
            }
        });

        // continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String vozContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(vozContinuar);
                }
                // animation
                gifImageView.startAnimation();

                // continue the time
                isPaused = false;
                isCanceled = false;
                // If the user paused at 7300 ms, this starts a 7300 ms countdown.
                final long currentTime = timeRemaining;
                // Each Continue press creates its own timer; on finish it goes to M15 with no
                // whistle or voice cue.
                new CountDownTimer(currentTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Percent of the pause left: with duration 20, 10000 ms gives
                            // 10000/200 = 50.
                            int progress = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            // Saves the time left so the next Continue can resume from it.
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                }.start();
            }
        });


        // The first countdown starts when the view is created and runs for the full pause with a
        // 100 ms interval.
        new CountDownTimer(totalTime, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds left, truncated: 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle and the spoken name are each on by default when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = ejercicioName;
                    ttsManager.initQueue(speech);
                }
                // Forces the bar to empty, because the last tick can leave a small value.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a countdown halted by onPause needs Continue.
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
        // Pausing the host stops the countdown, so the fragment is not swapped while it is not
        // shown.
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main in place of this one; it is not added to the back
     * stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
