/*
 * Runs the rest countdown that leads into the eleventh exercise of the Dia25 plan, displaying that
 * exercise's title, GIF and icon while a rotated progress bar and a seconds label count down.
 * Exercise text, media and the pause length are read from static fields of Dia25 when the view is
 * created. A CountDownTimer ticking every 100 ms updates the display and records the remaining
 * time in timeRemaining. Pausing, opening the info screen or onPause raise isPaused so the timer
 * cancels itself on its next tick, and continue resumes with a new timer from the saved time.
 * Finishing or the right arrow loads M11; the left arrow loads M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w.M11;

public class P11 extends Fragment {

    /**
     * The continue button and onStart start the animation; onStop, onPause, the info panel and the
     * pause button stop it.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name names the exercise before this pause and is spoken by the left arrow; the
     * rest describe the exercise that follows and feed the title, GIF and details screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Seconds of rest; besides setting the timer length it divides the remaining milliseconds to
     * get the progress percentage, so zero cannot be used.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * The timers are local, so they are stopped only through these flags, checked on every tick.
     * isCanceled is set when leaving for another fragment and isPaused when the rest is paused;
     * continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated by each unpaused tick and read by continue as the length of its new timer; 0 until
     * the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Index 10 is the exercise before this pause and 11 the one after it.
        ejercicio0Name = Dia25.ejercicio10;
        ejercicioName = Dia25.ejercicio11;
        ejercicioDesc = Dia25.desc11;
        ejercicioGif = Dia25.gif11;
        ejercicioVideo = Dia25.video11;

        TextView titulo= (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //icono de ejer
        ImageView ejer0 = (ImageView) view.findViewById(R.id.ejer11);
        ejer0.setImageResource(R.drawable.ic_ejercicios);
        ejer0.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Set in pixels on the not-yet-laid-out view, so no relayout request is needed.
        ejer0.getLayoutParams().height = 100;

        // Variables locales que se usan en el OnClickListener
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Pause the GIF animation
                gifImageView.stopAnimation();
                // The countdown also stops here, so after returning from the details screen the
                // user has to press continue.
                isPaused = true;

                // Open the exercise details
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause does not hold a plain integer.
        duration = Integer.parseInt(Dia25.timePause); //pausas de segundos entre ejercicios

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); //gira mostrar el progreso
        textView = view.findViewById(R.id.timer); //textview al final del pregressbar vacio

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of "40" becomes 40000 ms.
        long milliseconds = 1000 * duration; //pasa a milisegundos

        //pausa el ejercicio actual
        ImageView left = (ImageView) view.findViewById(R.id.pausa);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The countdown halts only when its next tick reads this flag.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) { //si la voz esta activada

                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
            }
        });

        //ir al ejercicio anterior
        ImageView lefte = (ImageView) view.findViewById(R.id.left);
        lefte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Flags go up before the swap so the old timer cancels on its next tick instead of
                // reaching its onFinish.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());

            }
        });

        //ir al siguiente ejercicio
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    // Announces the exercise being jumped to, matching what the main timer says
                    // when it ends.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        //continua despues de la pausa si fue presionada
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) { //si la voz esta activada

                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Paused at 9800 ms with a 40 s rest, the new timer runs 9.8 s, showing 9 and
                // progress 9800 / 400 = 24 on its first tick.
                long remainingTime = timeRemaining;
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is 1% of the rest in ms, so a 40 s rest with 10000 ms
                            // left yields 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Resumed countdowns end by loading M11 directly, without the whistle, the
                        // spoken name or resetting the bar that the first timer does.
                        loadFragment(new M11());
                    }
                };
                timer.start();
            }
        });

        // Initialize and start the timer
        CountDownTimer timer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds rounded down, so 9800 ms shows as 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // getBoolean defaults to true, so the whistle and voice cues stay on until the
                // preference is set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Leaves the bar empty regardless of the last tick's value.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };

        // Starts counting as soon as the view is built, before it appears on screen.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment is visible again, though a countdown stopped by
        // the info panel or onPause stays stopped.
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
        // Going to the background pauses the rest; only continue resumes it.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main without adding a back-stack entry; getActivity() is
     * used, so the fragment must be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        // Create a new transaction
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Replace whatever is in the current activity with the new fragment
        transaction.replace(R.id.content_main, fragment);

        // Commit the transaction
        transaction.commit();
    }
}
