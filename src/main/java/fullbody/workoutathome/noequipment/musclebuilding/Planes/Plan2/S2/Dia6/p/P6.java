/*
 * Shows a timed rest before the exercise held in Dia06ActTime's "06" fields. It fills in that
 * exercise's title and GIF, counts down Dia06ActTime.timePause seconds, and then replaces itself
 * with M6 in the content_main container. The click handlers and the two timers share three fields.
 * isPaused and isCanceled make a running timer cancel itself on its next tick, and timeRemaining
 * holds the milliseconds left so continuar can start a new timer from there. The left and right
 * buttons leave the rest early for M5 or M6, and onPause freezes the countdown whenever the screen
 * is left.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P6 extends Fragment {

    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Set by the pause button, the arrow buttons, the info row and onPause, and cleared only by
     * continuar; a running timer checks it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave this screen; continuar resets it to
     * false.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds still left in the rest, stored on every tick; continuar builds its new timer
     * from this value, so it is 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is what gets spoken when the left button goes back to M5; the other four
        // fields describe the upcoming exercise shown here.
        ejercicio0Name = Dia06ActTime.ejercicio05;
        ejercicioName = Dia06ActTime.ejercicio06;
        ejercicioDesc = Dia06ActTime.desc06;
        ejercicioGif = Dia06ActTime.gif06;
        ejercicioVideo = Dia06ActTime.video06;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif into gifImageView asynchronously, so the image may appear after
        // the view is returned.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // The ejer6 marker gets the exercise icon tinted color_rojo_dark; SRC_IN keeps the icon's
        // shape but replaces its colours with the tint.
        ImageView progressImageView = view.findViewById(R.id.ejer6);
        progressImageView.setImageResource(R.drawable.ic_ejercicios);
        int colorId = R.color.color_rojo_dark;
        int color = ContextCompat.getColor(getContext(), colorId);
        progressImageView.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = progressImageView.getLayoutParams();
        // LayoutParams heights are in pixels, so this is 100 px regardless of screen density.
        params.height = 100;

        // Local copies that the anonymous listener captures, fixing the details passed to
        // DetailActCls to the values read above.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown as well as the GIF, and the user
                // must press continuar after returning to resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textViewCalentamiento = view.findViewById(R.id.textPausa);
        textViewCalentamiento.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer of seconds as text; Integer.parseInt throws
        // NumberFormatException on anything else.
        duration = Integer.parseInt(Dia06ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar fills from the opposite end and appears to drain as
        // progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // A new TTSManager per created view; every voice prompt below is sent through its
        // initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Despite its name this is the rest length in milliseconds: a 30 second rest gives 30000.
        final long seconds = duration * 1000;

        final ImageView pause = view.findViewById(R.id.pausa);
        final ImageView left = view.findViewById(R.id.left);
        final ImageView right = view.findViewById(R.id.right);
        final ImageView continuar = view.findViewById(R.id.continuar);

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only pauses: the timer sees isPaused on its next tick, at most about 100 ms
                // later, and timeRemaining keeps the last value stored.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Abandons the rest and goes back to M5, announcing ejercicio0Name when the "voz"
                // preference (true by default) is on.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M5());
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest and goes straight to M6, speaking the upcoming exercise's name
                // but playing no whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a fresh timer from timeRemaining, because the earlier one cancelled
                // itself when it saw a flag; both flags are cleared first, or the new timer would
                // cancel on its first tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;

                isCanceled = false;

                long countDownInterval = 100;

                CountDownTimer timer = new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the rest left: remaining ms divided by duration*10, so
                            // 15000 ms of a 30 s rest gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si se ha pausado o cancelado, detener el CountDownTimer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When a resumed rest ends it moves on to M6 without the whistle and
                        // spoken name that the first timer's onFinish gives.
                        loadFragment(new M6());
                    }
                };
                timer.start();
            }
        });


        // Starts the full rest as soon as the view is created, ticking every 100 ms.
        CountDownTimer timer = new CountDownTimer(seconds, 100) {
            public void onTick(long millisUntilFinished) {
                // Verificar si se ha presionado el botón de pausa o si se ha cancelado
                if (!isPaused && !isCanceled) {
                    // Actualizar el CountDownTimer normalmente
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 30 the first tick, near 30000 ms, gives 30000 / 300 = 100, and
                    // the value falls toward 0 as the rest runs out.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si se ha pausado o cancelado, detener el CountDownTimer
                    cancel();
                }
            }

            public void onFinish() {
                // "pito" and "voz" both default to true, so the whistle and the spoken exercise
                // name play unless they were turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Forces the bar empty, since the last tick can leave a small non-zero value, for
                // example 9 when duration is 1 and a tick lands at 90 ms.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF; after onPause the countdown stays frozen until continuar is
        // pressed.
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
        // Leaving the screen freezes the count too, because any running timer cancels itself on
        // its next tick.
        isPaused = true; // Establecer isPaused como verdadero
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() returns null otherwise; the given
        // fragment replaces whatever content_main holds.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
