/*
 * Runs the rest countdown that comes before the exercise stored in Dia28's 07 fields, then swaps
 * itself for the M7 exercise screen. onCreateView pulls the texts, GIF and rest length from static
 * fields of Dia28, hooks up the buttons, and starts a 100 ms timer. The handlers and timers
 * coordinate only through isPaused, isCanceled and timeRemaining. Flags make a timer cancel on its
 * next tick, and continuar launches a new timer from the saved remaining time. loadFragment
 * performs each screen change.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.w.M7;

public class P7 extends Fragment {

    /**
     * Rest seconds parsed from Dia28.timePause, used both for the timer length and for scaling the
     * progress bar.
     */
    private int duration;
    /**
     * Raised by pause, info, left, right and onPause; each timer tick checks it and cancels
     * instead of drawing.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons as they navigate away; continuar resets it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last drawn tick, which is where continuar restarts. It is 0
     * until a tick has run.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 06 entry is the exercise before this pause, and the 07 entries describe the exercise
        // that follows it.
        ejercicio0Name = Dia28.ejercicio06;
        ejercicioName = Dia28.ejercicio07;
        ejercicioDesc = Dia28.desc07;
        ejercicioGif = Dia28.gif07;
        ejercicioVideo = Dia28.video07;

        TextView titu = (TextView) rootView.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Fills the animated view from the gif07 string; onStart, onStop and the buttons toggle
        // its animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer7 = (ImageView) rootView.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer7.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams lp = ejer7.getLayoutParams();

        // Fixes the highlighted step icon at 100 pixels high by editing its layout params before
        // the view is laid out.
        lp.height = 100;

        // Local copies so the anonymous info listener can put them into the detail Intent.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Marks the countdown paused while DetailActCls is shown; it restarts only through
                // continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Shared Pref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String durationString = Dia28.timePause;
        // Throws NumberFormatException unless timePause holds integer text, for example "30".
        duration = Integer.parseInt(durationString);


        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the falling progress value drains the bar from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // Inicializa TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Holds milliseconds: duration 30 yields 30000, multiplied as int and then widened to
        // long.
        long duracionSegundos = duration * 1000;
        ImageView pausar = (ImageView) rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Detiene la animación ImageView
                gifImageView.stopAnimation();

                // The timer keeps its state until its next tick sees this flag and cancels, so
                // timeRemaining holds the last shown value.
                isPaused = true;

                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }

            }
        });


        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // With both flags set, the current timer cancels on its next tick instead of
                // running on to its own transition.
                isCanceled = true;

                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }

                // Returns to the previous exercise screen, M6, speaking that exercise's name first
                // if voice is on.
                loadFragment(new M6());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                // Ends the pause early and opens M7 directly.
                loadFragment(new M7());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View view) {


                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }

                //Inicio la animación
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Picks up where the last tick left off; this is 0 if the first timer never
                // ticked.
                long duracioncancel = timeRemaining;

                // Repeats the first timer's tick logic, but on finishing it only loads M7,
                // skipping the whistle, voice cue and progress reset.
                new CountDownTimer(duracioncancel, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts the remaining time to a percentage, since duration*10 is
                            // one hundredth of the total milliseconds. With duration 30 and 9000
                            // ms left, the bar is 9000/300 = 30 and the text shows 9.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {

                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Begins counting down the full rest period right after the view is built.
        new CountDownTimer(duracionSegundos, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Called only if the countdown ran out unpaused. It whistles and announces the next
            // exercise, each depending on the "pito" and "voz" preferences, both default true.
            public void onFinish() {

                // Suena un pito al terminar
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                // Zeroes the bar, because the final tick may have left a small value showing.
                progressBar.setProgress(0);

                loadFragment(new M7());
            }
        }.start();


        return rootView;
    }

    /**
     * Resumes the GIF animation each time the fragment becomes visible; the countdown is
     * unaffected.
     */
    @Override
    public void onStart() {
        super.onStart();
        //Inicio la animación
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //fin llamada ImageView
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        //Pausa llamada ImageView
        gifImageView.stopAnimation();
        // Any pause of the fragment also pauses the countdown, which then waits for continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Puts the given fragment into the host activity's content_main container in place of this
        // one. It depends on getActivity returning the attached activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
