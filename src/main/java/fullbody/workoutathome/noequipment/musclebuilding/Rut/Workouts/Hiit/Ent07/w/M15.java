/*
 * Runs the timed screen for exercise 15, the last in this HIIT routine. It reads the exercise's
 * title, description, GIF and video from Hiit07Act static fields and counts down
 * Hiit07Act.timeSerie seconds with a timer that ticks every 100 ms. Pause, info and onPause raise
 * isPaused so the running timer cancels itself on its next tick, and Continue starts a new timer
 * from the saved timeRemaining. Back cancels the countdown and loads a new P15. Reaching zero
 * shows the end text and replaces this fragment with MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.Hiit07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.p.P15;

public class M15 extends Fragment {
    /**
     * Series length in whole seconds; it must be positive, because each tick divides by duration *
     * 10.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Unlike M1 and M2 there is no next-exercise title, since finishing leads to MFinal rather
     * than another exercise.
     */
    String ejercicio, desc, gif, video;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by Pause, info, Back and onPause; the active timer cancels itself on the next tick
     * while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by Back, so a running timer stops before P15 takes over; Continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, and where Continue restarts; it is 0 before
     * the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el diseño para este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        ejercicio = Hiit07Act.ejercicio15;//esta es la variable del titulo del ejercicio
        desc = Hiit07Act.desc15;//esta es la descripciòn corta
        gif = Hiit07Act.gif15;//este es el gif para visualizar el ejercicio
        video = Hiit07Act.video15;//este es el video para ver el ejercicio

        // Obtiene el TextView del diseño y establece el texto
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif value into the view; onStart, onStop, onPause and the buttons start
        // and stop its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Copies read by the info listener, fixed when the view is created.
        String titu = ejercicio;
        String des = desc;
        String gif1 = gif;
        String video1 = video;

        // Marks the ejer15 image in the shared layout with ic_tool_8 and a 100 px height, set
        // before layout so it applies without requestLayout.
        ImageView hacer = view.findViewById(R.id.ejer15);
        hacer.setImageResource(R.drawable.ic_tool_8);
        hacer.getLayoutParams().height = 100;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stays paused after the detail screen closes, because nothing
                // resumes it until Continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie does not parse as an integer.
        duration = Integer.parseInt(Hiit07Act.timeSerie);

        ///////////////////////
        // Boton Continue Button
        ImageView btnContinue = view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from the stored remaining time instead of restarting the full series.
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the series left: with duration 45 the divisor is 450, so
                            // 45000 ms left gives 100 and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The flags never stop the timer directly; it cancels itself here on
                            // the first tick after one is raised, up to 100 ms later.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true when unset, so the resume cue is given unless it was
                // turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });
        ///////////////////////

        // Boton Pause
        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pausa);
                }
                isPaused = true;
            }
        });

        // Boton Back
        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are raised so any running timer stops on its next tick before P15
                // replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The cue names this exercise, not a following one, because the user is sent
                    // back to the screen before it.
                    String next = ejercicio;
                    ttsManager.initQueue(pausa + next);
                }
                loadFragment(new P15()); //Regresamos a la pausa previa al ejercicio 15
            }
        });

        // Boton Next: oculto en el ultimo ejercicio
        ImageView btnNext = view.findViewById(R.id.right);
        btnNext.setVisibility(View.GONE);
        /////////////////////

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling progress is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created before any click can run, so the listeners' ttsManager calls see a non-null
        // helper.
        ttsManager.init(getContext());

        // Full length in milliseconds, multiplied as int and then widened to long.
        long millisInFuture = duration * 1000;

        // First countdown, started once the view is built; it shares both flags and timeRemaining
        // with timers started by Continue.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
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
        // Leaving the screen pauses the countdown; with no onResume override, the user restarts it
        // with Continue.
        isPaused = true;
    }

    /**
     * Ends the whole routine: empties the bar, shows the end text, stops the GIF, plays the
     * whistle if "pito" (default true) is set, hands the end string to ttsManager, then loads
     * MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The end string replaces the last seconds value on screen before the fragment is swapped.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sn_pausa = getResources().getString(R.string.end);
            ttsManager.initQueue(sn_pausa);
        }
        loadFragment(new MFinal());
    }

    /**
     * Replaces the content of R.id.content_main of the host activity with no back-stack entry, so
     * system Back skips this screen; getActivity() must be non-null, so call it only while
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        // replace the Fragment with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);

        // save the changes
        fragmentTransaction.commit();
    }
}
