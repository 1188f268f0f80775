/*
 * Shows the rest countdown that comes before exercise 10 of Dia13, along with that exercise's
 * title, its animated GIF and a link to its details. onCreateView reads the exercise data and the
 * rest length from static fields of Dia13, wires up the buttons, and starts a countdown that
 * refreshes the timer text, the progress bar and timeRemaining every 100 ms. Pausing only sets
 * flags, and the running timer sees them on its next tick and cancels itself. The continuar button
 * later starts a fresh timer from timeRemaining. When a timer finishes, or the user skips forward,
 * the fragment replaces itself with M10; skipping back loads M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.fragments.M9;

public class P10 extends Fragment {

    /**
     * Rest length in seconds, parsed from Dia13.timePause; it sets the starting millis and is the
     * base for the progress divisor.
     */
    private int duration;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    String ejercicio0Name;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Every timer's onTick reads isPaused and isCanceled, and either one being true makes that
     * timer cancel itself, so setting them is how pausing and leaving stop the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the continuar button starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds exercise 9's name, which is spoken when the user steps back to it.
        ejercicio0Name = Dia13.ejercicio09;
        ejercicioName = Dia13.ejercicio10;
        ejercicioDesc = Dia13.desc10;
        ejercicioGif = Dia13.gif10;
        ejercicioVideo = Dia13.video10;

        TextView txtTitulo = view.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads ejercicioGif into the view; the animation is started and stopped by the
        // lifecycle methods and the buttons below.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView imgEjercicio = view.findViewById(R.id.ejer10);

        imgEjercicio.setImageResource(R.drawable.ic_ejercicios);

        imgEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params height is in raw pixels, so this tinted marker is 100 px tall whatever the
        // screen density.
        imgEjercicio.getLayoutParams().height = 100;

        // Copied into locals so the anonymous listener can capture them; they are passed on under
        // the keys titulo, desc, gif and video.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info =  view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, since the timer cancels itself on its
                // next tick; it only resumes through continuar.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);

            }
        });

        TextView txtInicio = view.findViewById(R.id.textPausa);
        txtInicio.setText(R.string.preparate);

        // inicializar el Timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Dia13.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the shrinking progress drains from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, a timePause of 30 gives 30000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausabtn = view.findViewById(R.id.pausa);
        pausabtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // The spoken cue is skipped only when the voz preference is false; it defaults to
                // on when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String snn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snn);
                }
            }
        });

        ImageView detbtn = view.findViewById(R.id.left);
        detbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set along with isPaused so the running timer stops before this
                // fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Back announces exercise 9 and opens M9.
                loadFragment(new M9());

            }
        });

        ImageView siguibtn = view.findViewById(R.id.right);
        siguibtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Forward skips the rest of the pause and opens M10 at once.
                loadFragment(new M10());

            }
        });

        ImageView startbtn = view.findViewById(R.id.continuar);
        startbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String snn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snn);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reinicia
                // Each press creates a new timer that counts down from the last recorded
                // timeRemaining.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto a value that falls from 100 toward 0;
                            // with duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Pausar temporizador
                        }
                    }

                    public void onFinish() {

                        // This resumed timer only moves on to M10; the whistle and the spoken name
                        // play only in the first timer's onFinish.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created, without waiting for a button.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Pausar temporizador
                }
            }

            public void onFinish() {


                // Both cues depend on preferences that default to true: pito for the whistle, voz
                // for speaking the next exercise's name.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar before the fragment is swapped for M10.
                progressBar.setProgress(0);

                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, while the countdown stays
        // paused until continuar is pressed.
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
        // Leaving the foreground pauses the countdown, so the timer cancels itself on its next
        // tick instead of running on to onFinish.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Replaces whatever content_main holds in the hosting activity; the fragment must be
        // attached, because getActivity() returns null otherwise.
        FragmentTransaction trasaction = getActivity().getSupportFragmentManager().beginTransaction();
        trasaction.replace(R.id.content_main, fragment);
        trasaction.commit();
    }
}
