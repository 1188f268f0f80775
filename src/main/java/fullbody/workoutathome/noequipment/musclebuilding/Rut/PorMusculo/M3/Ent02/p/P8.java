/*
 * Runs the rest countdown shown before exercise 08 of the M3_2Activity routine, with the exercise
 * title, its animated GIF, and buttons for info, pause, resume and skipping back or forward.
 * onCreateView reads the exercise data from static fields of M3_2Activity, wires the buttons, and
 * starts a countdown of timePause seconds whose ticks update a text counter and a progress bar.
 * The fields isPaused and isCanceled are shared by the buttons, the lifecycle callbacks and the
 * timers: a tick that sees either flag set cancels its own timer, and timeRemaining keeps the last
 * remaining time so the continue button can start a fresh timer from it. Leaving the screen goes
 * through loadFragment, to M7 for the back button and to M8 otherwise.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.M3_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.timer.M8;

public class P8 extends Fragment {

    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise (07), which the back button speaks; the other
     * four strings describe exercise 08.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc,ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private int duration ;
    /**
     * Read by every timer's onTick: if either flag is true, the running timer cancels itself on
     * its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an active tick; it starts at 0, so a resume before any tick
     * has run starts a timer with no time left.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M3_2Activity.ejercicio07;
        ejercicioName = M3_2Activity.ejercicio08;
        ejercicioDesc = M3_2Activity.desc08;
        ejercicioGif = M3_2Activity.gif08;
        ejercicioVideo = M3_2Activity.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioFoto = view.findViewById(R.id.ejer8);
        ejercicioFoto.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and fills it with the dark red color.
        ejercicioFoto.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Layout params are in pixels; setting them before the first layout pass lets the change
        // apply without a relayout request.
        ejercicioFoto.getLayoutParams().height = 100;

        // Final copies that the anonymous info listener captures for the detail screen's intent
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout btn_info = (LinearLayout) view.findViewById(R.id.info);
        btn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Counts as a pause, so the countdown cancels at its next tick; returning from the
                // detail screen does not restart it, only the continue button does.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

       sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in whole seconds; Integer.parseInt throws NumberFormatException if
        // timePause is not a decimal integer. It is also the divisor in the progress formula, so
        // it must be nonzero once ticks run.
        duration = Integer.parseInt(M3_2Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a circle, so the fill is drawn from the opposite end and shrinks toward it
        // as the time runs down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
      // For example, a duration of 30 gives 30000 ms.
      long millis = duration*1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;

                // The voz preference defaults to true, so speech stays on until it is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPausa);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags makes the current timer cancel itself at its next tick rather
                // than keep counting toward its own onFinish.
                isPaused=true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    // Speaks the previous exercise's name (07) before going back to M7.
                    String nombreEjercicio = ejercicio0Name;
                    ttsManager.initQueue(nombreEjercicio);
                }
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused=true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    // Speaks the name of exercise 08 before moving ahead to M8.
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoPausa);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;


                // Where the last active tick stopped, e.g. 12400 ms, becomes the full length of
                // the resumed timer.
                long currentTimeRemaining = timeRemaining;

                // Resume the countdown from where it was paused
                new CountDownTimer(currentTimeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer: remaining time against the original
                            // duration, not against the resumed length.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the timer if it's paused or canceled
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This finish goes straight to M8, without the whistle or the spoken name
                        // that the first timer's finish plays.
                        Fragment fragment = new M8();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });

        // First countdown, started as soon as the view is built, with a tick interval of 100.
        new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the pause duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // For example, a duration of 30 gives a divisor of 300, so 15000 ms left sets
                    // 50 and 30000 ms sets 100; integer division drops the fraction.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the timer if it's paused or canceled
                }

            }
            @Override
            public void onFinish() {
                // The pito preference also defaults to true; the whistle plays first, then the
                // next exercise's name is spoken.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }
                // Sets the bar to 0 because the last tick can leave it above zero.
                progressBar.setProgress(0);
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible again, so the GIF animates even while the
        // countdown stays paused.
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
        // Leaving the screen counts as a pause: the timer cancels itself on its next tick and only
        // the continue button resumes it.
        isPaused = true;
    }
    /**
     * Replaces whatever fragment sits in R.id.content_main of the host activity; getActivity() is
     * only non-null while this fragment is attached. Nothing is added to the back stack, so
     * pressing back does not return to this pause screen.
     */
    public void loadFragment(Fragment fragment) {
        // Create a new transaction
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace current fragment with the new
        transaction.replace(R.id.content_main, fragment);
        // Commit the transaction
        transaction.commit();
    }
}
