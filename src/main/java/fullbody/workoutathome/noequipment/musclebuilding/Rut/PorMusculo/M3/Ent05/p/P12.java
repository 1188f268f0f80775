/*
 * Runs the rest countdown shown before exercise 12 of this routine, then hands over to the M12
 * fragment. onCreateView reads the exercise data and the rest length from M3_5Activity's static
 * fields, wires the buttons and starts a CountDownTimer at once. The listeners, the lifecycle
 * callbacks and every timer share the isPaused, isCanceled and timeRemaining fields. Pausing,
 * opening the detail screen, navigating or onPause set flags, and a running timer cancels itself
 * on its next tick when it sees them. The continue button resumes by starting a fresh timer from
 * timeRemaining, and spoken and whistle cues follow the "voz" and "pito" preferences, both on by
 * default.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w.M12;

public class P12 extends Fragment {
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the name spoken when the left button goes back to M11; the other four
     * describe the exercise this rest leads into and are passed on to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds. Besides setting the total, it divides the remaining milliseconds to
     * turn them into a percentage for the bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Nothing cancels a timer from outside. Each tick checks these two flags and cancels its own
     * timer when either is set, so a stop takes effect up to one 100 ms tick later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. The continue button starts its new
     * timer from this value, so it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once when the view is built, so M3_5Activity's static fields must already hold this
        // routine's values. Later changes there are not seen by this view.
        ejercicio0Name = M3_5Activity.ejercicio11;
        ejercicioName = M3_5Activity.ejercicio12;
        ejercicioDesc = M3_5Activity.desc12;
        ejercicioGif = M3_5Activity.gif12;
        ejercicioVideo = M3_5Activity.video12;

        // NOMBRE DEL EJERCICIO
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        // SETEAR LA IMAGEN DE FONDO
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // IMAGEN DEL EJERCICIO
        ImageView textImg = view.findViewById(R.id.ejer12);
        textImg.setImageResource(R.drawable.ic_ejercicios);
        textImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params hold pixels, so the icon is fixed at 100 px whatever the screen density.
        // The change applies because the view has not been laid out yet.
        textImg.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        final LinearLayout layoutImageText = view.findViewById(R.id.info);
        layoutImageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses. The countdown cancels itself on its next
                // tick and is not restarted on return, so continue must be pressed.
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
        // timePause must be a plain integer string such as "30". Anything else makes parseInt
        // throw NumberFormatException and the view is never created.
        duration = Integer.parseInt(M3_5Activity.timePause);

        // SETEAR CLASE PAUSA CON TIEMPO
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar fills and drains from the opposite end to its default.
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
                // Only the flag changes here. timeRemaining keeps the value of the last unpaused
                // tick, which continue later resumes from.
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
                // Both flags are set before the replacement so the running timer cancels on its
                // next tick instead of counting on.
                isCanceled = true;
                // VOZ AL PRESIONAR
                if (sharedPref.getBoolean("voz", true)) {
                    String m_Text = ejercicio0Name;
                    ttsManager.initQueue(m_Text);
                }
                loadFragment(new M11());
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the countdown and moves straight into M12 after announcing the
                // exercise name.
                isPaused = true;
                isCanceled = true;
                // VOZ AL PRESIONAR
                if (sharedPref.getBoolean("voz", true)) {
                    String m_Text = ejercicioName;
                    ttsManager.initQueue(m_Text);
                }
                loadFragment(new M12());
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
                // The original timer has already cancelled itself, so resuming means clearing both
                // flags and building a new timer of length timeRemaining with the same tick logic.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full rest: with duration 30,
                            // 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, a resumed countdown ends without
                        // whistle, voice or bar reset.
                        loadFragment(new M12());
                    }
                };
                countDownTimer.start();
            }
        });

        // The initial countdown starts as soon as the view is built, ticking every 100 ms over the
        // whole rest, e.g. 30000 ms for a timePause of 30.
        CountDownTimer countDownTimer = new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated, so 2900 ms left displays as 2.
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
                loadFragment(new M12());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts. isPaused stays as onPause left it, so a countdown stopped
        // in the background waits for the continue button.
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
        // The flag makes the running timer cancel on its next tick while the fragment is not in
        // the foreground.
        isPaused = true;
    }

    // MÉTODO PARA ENVIAR EL USUARIO A OTRO FRAGMENT
    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so this must run while attached. No
        // addToBackStack is called, so the swap is not recorded on the fragment back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
