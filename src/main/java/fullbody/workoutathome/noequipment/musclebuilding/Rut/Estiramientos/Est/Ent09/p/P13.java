/*
 * Runs the rest countdown shown before exercise 13 of the WEnt09 routine, then hands the screen to
 * M13. onCreateView reads that exercise's texts and media from static fields of WEnt09, wires the
 * buttons and starts a countdown of WEnt09.timePause seconds. Each tick writes the seconds, the
 * progress and timeRemaining only while isPaused and isCanceled are both false. Pause, info and
 * onPause set isPaused, so the running timer stops updating; continuar builds a fresh timer from
 * timeRemaining. The arrows set both flags and jump to M12 or M13, and every exit swaps fragments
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.w.M13;

public class P13 extends Fragment {
    /**
     * ejercicio0Name holds exercise 12's name, spoken when the left arrow goes back; the other
     * four describe exercise 13, the one this rest leads into.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, also the divisor that maps remaining milliseconds onto a
     * progress value starting at 100.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Checked by both timers: while true, onTick does no updates and calls cancel(). Set by pause,
     * info, both arrows and onPause; only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set along with isPaused by the arrow buttons before leaving; continuar resets it as well so
     * the resumed timer keeps updating.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which continuar's timer starts from; still 0 if
     * a pause comes before the first tick.
     */
    private long timeRemaining = 0;


    public P13() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WEnt09.ejercicio12;
        ejercicioName = WEnt09.ejercicio13;
        ejercicioDesc = WEnt09.desc13;
        ejercicioGif = WEnt09.gif13;
        ejercicioVideo = WEnt09.video13;

        TextView txtTitulo = root.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = root.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Marks this step's icon in the shared layout with the dark red tint.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int width = 100;
        // The height is written into the existing LayoutParams before the view is attached, so it
        // applies at first layout; the unit is pixels.
        params.height = width;


        // Local copies captured by the info listener and passed as the extras "titulo", "desc",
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
                // resumes only via continuar.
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
        // Rotating half a turn mirrors the bar, so it empties from the opposite side as progress
        // drops.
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

                // Voice cues follow the "voz" preference, which counts as on when unset.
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
                // Both flags are set so this screen's countdown stops updating before the swap;
                // exercise 12's name is then announced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M12());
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

                // Skips the rest of the pause and opens exercise 13 right away, announcing its
                // name first.
                loadFragment(new M13());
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
                // Carries on from the stored value: paused with 8300 ms left, the new timer counts
                // down from 8300 ms.
                long continueTimeRemaining = timeRemaining; // tiempo restante
                CountDownTimer continueTimer = new CountDownTimer(continueTimeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused & !isCanceled) {
                            int timeLeft = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(timeLeft));
                            // Same scale as the first timer: with duration 45 and 9000 ms left,
                            // 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle and says nothing;
                    // it only opens M13.
                    @Override
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                };
                continueTimer.start();
            }
        });

        // First countdown, started at once over the full rest; once stopped by a flag, only
        // continuar's new timer continues it.
        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si el temporizador está en pausa
                if (!isPaused & !isCanceled) {
                    int timeLeft = (int) (millisUntilFinished / 1000); // seg
                    textView.setText(String.valueOf(timeLeft)); // text
                    // With duration 10 at the start, 10000 / 100 = 100; with 2500 ms left it is
                    // 25.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // progre
                    progressBar.setProgress(progress); // progre
                    timeRemaining = millisUntilFinished; // tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle follows the "pito" preference, on when unset; the voice then names
                // the coming exercise.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext()); // Reproduce el sonido
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0); // Restablecer la barra de progreso

                loadFragment(new M13());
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
        // Going to the background sets isPaused so the countdown stops updating; onStart restarts
        // only the GIF, leaving the timer for continuar.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main in the host activity; getActivity() requires an
     * attached fragment, and the fragment manager applies the commit after this method returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.content_main, fragment);
        fm.commit();
    }

}
