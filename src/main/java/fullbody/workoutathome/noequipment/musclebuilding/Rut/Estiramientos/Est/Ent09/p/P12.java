/*
 * Runs the rest countdown shown before exercise 12 of the WEnt09 routine, then hands the screen to
 * M12. onCreateView reads that exercise's texts and media from static fields of WEnt09, wires the
 * buttons and starts a countdown of WEnt09.timePause seconds. Each tick writes the seconds, the
 * progress and timeRemaining only while isPaused and isCanceled are both false. Pause, info and
 * onPause set isPaused, so the running timer stops updating; continuar builds a fresh timer from
 * timeRemaining. The arrows set both flags and jump to M11 or M12, and every exit swaps fragments
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.WEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.w.M12;

public class P12 extends Fragment {
    /**
     * ejercicio0Name holds exercise 11's name, spoken when the left arrow goes back; the other
     * four describe exercise 12, the one this rest leads into.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, also used as the divisor that turns remaining milliseconds
     * into a progress value starting at 100.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Read by both timers: while true, onTick skips all updates and calls cancel(). Set by pause,
     * info, both arrows and onPause; only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the arrow buttons before leaving; continuar clears it too so
     * the resumed timer keeps updating.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, the start value for continuar's timer;
     * it stays 0 if a pause comes before the first tick.
     */
    private long timeRemaining = 0;


    public P12() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WEnt09.ejercicio11;
        ejercicioName = WEnt09.ejercicio12;
        ejercicioDesc = WEnt09.desc12;
        ejercicioGif = WEnt09.gif12;
        ejercicioVideo = WEnt09.video12;

        TextView txtTitulo = root.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = root.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Marks this step's icon in the shared layout with the dark red tint.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int width = 100;
        // The new height goes straight into the existing LayoutParams before the view is attached,
        // so it takes effect at first layout; the unit is pixels.
        params.height = width;

        // Local copies captured by the info listener and sent as the extras "titulo", "desc",
        // "gif" and "video".
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the rest: the countdown stops updating and
                // resumes only through continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent creartabata = new Intent(getContext(), DetailActCls.class);
                creartabata.putExtra("titulo", titu);
                creartabata.putExtra("desc", des);
                creartabata.putExtra("gif", g);
                creartabata.putExtra("video", v);
                startActivity(creartabata);
            }
        });


        TextView txtPausa = root.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not integer text; duration must be
        // positive, since onTick divides by duration * 10.
        duration = Integer.parseInt(WEnt09.timePause); // duration
        progressBar = root.findViewById(R.id.progressBar);
        // The half-turn rotation mirrors the bar, so it drains from the opposite side as the
        // progress value falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // TTS speak
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // countdown timer
        long millisInFuture = duration * 1000;
        long countDownInterval = 100; // 0.1 s

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice cues depend on the "voz" preference, which counts as on when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String number = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(number);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so this screen's countdown stops updating before the fragment
                // is replaced; exercise 11's name is then announced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M11());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Skips what is left of the rest and opens exercise 12 at once, announcing its
                // name first.
                loadFragment(new M12());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String number = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(number);
                }

                // Reanudación del temporizador y el GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Restablecer isCanceled para evitar cancelar la cuenta regresiva al hacer clic en Continuar
                // Resumes from the last stored value: paused with 12400 ms left, the new timer
                // counts down from 12400 ms.
                long continueTimeRemaining = timeRemaining; // tiempo restante
                CountDownTimer continueTimer = new CountDownTimer(continueTimeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused & !isCanceled) {
                            int timeLeft = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(timeLeft));
                            // Same scale as the first timer: with duration 30 and 15000 ms left,
                            // 15000 / 300 = 50, half of the starting 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle and speaks
                    // nothing; it only opens M12.
                    @Override
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                };
                continueTimer.start();
            }
        });

        // First countdown, started at once over the full rest; once stopped by a flag, only
        // continuar's new timer carries on.
        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si el temporizador está en pausa
                if (!isPaused & !isCanceled) {
                    int timeLeft = (int) (millisUntilFinished / 1000); // seg
                    textView.setText(String.valueOf(timeLeft)); // text
                    // With duration 20 and 5000 ms left: 5000 / 200 = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // progre
                    progressBar.setProgress(progress); // progre
                    timeRemaining = millisUntilFinished; // tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle depends on the "pito" preference, on when unset; the voice then
                // names the coming exercise.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext()); // Reproduce el sonido
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0); // Restablecer la barra de progreso

                loadFragment(new M12());
            }
        };
        timer.start();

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
        // Leaving the foreground sets isPaused so the countdown stops updating; onStart restarts
        // only the GIF, so the timer waits for continuar.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main in the host activity; getActivity() requires the
     * fragment to be attached, and the fragment manager applies the commit after this call
     * returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.content_main, fragment);
        fm.commit();
    }

}
