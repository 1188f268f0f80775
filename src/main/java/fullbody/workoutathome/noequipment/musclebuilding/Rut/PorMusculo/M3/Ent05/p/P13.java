/*
 * Shows the timed rest before exercise 13 and moves on to M13 when it ends, with left and right
 * buttons jumping to M12 or M13 early. The exercise text, media and rest length come from
 * M3_5Activity's static fields when the view is created, and the first CountDownTimer starts right
 * away. Control between the buttons, timers and lifecycle runs through three shared fields. Any
 * pause or navigation sets isPaused or isCanceled, and the timer stops itself at the next tick.
 * Continue builds a new timer from timeRemaining. Voice and whistle cues are governed by the "voz"
 * and "pito" preferences, which default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w.M13;

public class P13 extends Fragment {
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is announced when going back to M12. The remaining four belong to exercise 13
     * and feed the title, the GIF and the detail screen extras.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, also the divisor that scales remaining milliseconds to a 0–100
     * progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * These flags are the only stop signal: each timer checks them on every tick and calls
     * cancel() itself, so stopping lags by up to 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that run unpaused. It is the starting length for the timer built by
     * continue and is 0 before the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are copied at view creation, so M3_5Activity must have set them first. Changes
        // made afterwards do not reach this screen.
        ejercicio0Name = M3_5Activity.ejercicio12;
        ejercicioName = M3_5Activity.ejercicio13;
        ejercicioDesc = M3_5Activity.desc13;
        ejercicioGif = M3_5Activity.gif13;
        ejercicioVideo = M3_5Activity.video13;

        // NOMBRE DEL EJERCICIO
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        // SETEAR LA IMAGEN DE FONDO
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // IMAGEN DEL EJERCICIO
        ImageView textImg = view.findViewById(R.id.ejer13);
        textImg.setImageResource(R.drawable.ic_ejercicios);
        textImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, giving a fixed 100 px icon on every density, and is set before
        // the first layout pass so no requestLayout is needed.
        textImg.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        final LinearLayout layoutImageText = view.findViewById(R.id.info);
        layoutImageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen counts as a pause: the countdown stops on its next tick and
                // stays stopped after returning until continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // SETEAR MENSAJE PREPARATE
        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt accepts only an integer string such as "45"; any other text throws
        // NumberFormatException before the view is returned.
        duration = Integer.parseInt(M3_5Activity.timePause);

        // SETEAR CLASE PAUSA CON TIEMPO
        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn flips the bar so its filled part shrinks from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long totalMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detiene el GIF cuando se presiona pausa
                // timeRemaining is left at the last unpaused tick's value, which continue resumes
                // from.
                isPaused = true;
                // VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags first makes the still-running timer cancel itself on its next
                // tick rather than reach its own finish.
                isCanceled = true;
                // VOZ AL PRESIONAR
                if (sharedPref.getBoolean("voz", true)) {
                    String m_Text = ejercicio0Name;
                    ttsManager.initQueue(m_Text);
                }
                loadFragment(new M12());
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Ends the rest early and goes straight to M13 after announcing the exercise.
                isCanceled = true;
                // VOZ AL PRESIONAR
                if (sharedPref.getBoolean("voz", true)) {
                    String m_Text = ejercicioName;
                    ttsManager.initQueue(m_Text);
                }
                loadFragment(new M13());
            }
        });

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VOZ AL PRESIONAR
                if (sharedPref.getBoolean("voz", true)) {
                    String continueText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continueText);
                }
                // The first timer cannot be restarted once cancelled, so a new one is built with
                // timeRemaining as its length and the same per-tick updates.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer percentage of rest left: with duration 45, 9000 ms left
                            // gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown finishes silently: no whistle, no spoken name and no
                        // explicit bar reset.
                        loadFragment(new M13());
                    }
                };
                countDownTimer.start();
            }
        });

        // Started during onCreateView, so the rest begins counting as soon as the view exists, one
        // tick per 100 ms, e.g. 45000 ms for a timePause of 45.
        CountDownTimer countDownTimer = new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds only, so 999 ms left already shows 0.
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
                // PITO
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String m_Text = ejercicioName;
                    ttsManager.initQueue(m_Text);
                }

                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. isPaused is not cleared here, so a countdown halted by onPause
        // needs continue to run again.
        gifImageView.startAnimation(); // Inicia el GIF cuando el fragmento está en primer plano
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene el GIF cuando el fragmento deja de estar en primer plano
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene el GIF cuando el fragmento entra en pausa
        // With the flag set, the active timer cancels on its next tick while the fragment is out
        // of the foreground.
        isPaused = true;
    }

    // MÉTODO PARA ENVIAR EL USUARIO A OTRO FRAGMENT
    public void loadFragment(Fragment fragment) {
        // Must be called while attached, as getActivity() returns null otherwise. Without
        // addToBackStack, the replacement of content_main leaves no fragment back stack entry.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
