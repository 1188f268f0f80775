/*
 * Runs the rest countdown shown before the twelfth exercise of this routine. It reads that
 * exercise's name, description, GIF and video, plus the pause length, from static fields of
 * M7_3Activity. onCreateView fills the layout and starts a countdown whose ticks update a seconds
 * label and a progress ring; when it ends, it whistles, speaks the exercise name and swaps in M12.
 * The Pause button, the Info button and onPause set isPaused, which makes the running timer cancel
 * itself on its next tick while timeRemaining keeps the last shown value, and Continue then starts
 * a fresh timer from that value. The arrow buttons set both flags and jump to M11 or M12 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.M7_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.w.M12;

public class P12 extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * Pause length in seconds, parsed from M7_3Activity.timePause; it also serves as the divisor
     * that turns remaining milliseconds into a percentage.
     */
    private int duration;
    /**
     * Milliseconds left at the last tick that ran while neither flag was set; Continue restarts
     * the countdown from this value.
     */
    private long timeRemaining;
    /**
     * Set by Pause, Info, the arrow buttons and onPause, and cleared only by Continue; every
     * running timer checks it on each tick.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through an arrow button so no timer keeps ticking toward its own onFinish
     * after the fragment is replaced; Continue clears it again.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    // 👉 Datos del ejercicio actual (EX12)
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    // 👉 Datos del ejercicio anterior (EX11, para el botón izquierdo)
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ── Nombre del ejercicio anterior (EX11) ──
        ejercicio0Name = M7_3Activity.ejercicio11;

        // ── Datos del ejercicio siguiente (EX12) ──
        ejercicioName  = M7_3Activity.ejercicio12;
        ejercicioDesc  = M7_3Activity.desc12;
        ejercicioGif   = M7_3Activity.gif12;
        ejercicioVideo = M7_3Activity.video12;

        // ── Título ──
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // ── GIF (usa el GifImageView ya declarado al inicio) ──
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // ── Ícono oscuro + altura 100px ──
        ImageView ejer = view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // The height is in raw pixels, not dp, so the icon's on-screen size varies with screen
        // density.
        params.height = 100;

        // ── Guarda referencias a variables locales para usarlas en el onClick anidado ──
        final String title   = ejercicioName;
        final String desc    = ejercicioDesc;
        final String gif     = ejercicioGif;
        final String video   = ejercicioVideo;

        // ── Botón INFO ──
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details also halts the countdown. It stays halted after the user
                // returns, because nothing restarts it except Continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent mIntent = new Intent(getContext(), DetailActCls.class);
                mIntent.putExtra("titulo", title);
                mIntent.putExtra("desc",   desc);
                mIntent.putExtra("gif",    gif);
                mIntent.putExtra("video",  video);
                startActivity(mIntent);
            }
        });

        // ── Texto "Prepárate" ──
        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        // ── SharedPreferences para voz y pito ──
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // ── Duración de la pausa (leída desde M7_3Activity.timePause) ──
        duration = Integer.parseInt(M7_3Activity.timePause);

        // ── Anillo de progreso ──
        progressBar = view.findViewById(R.id.progressBar);
        // Turns the ring half a turn so it drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // ── TTS ──
        ttsManager = new TTSManager();
        // One TTS engine per fragment instance; every voice prompt below is queued through it.
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: a timePause of "20" gives 20000 ms. The parse just
        // above throws NumberFormatException unless timePause is a plain integer string.
        long totalDuration = duration * 1000; // convertir a milisegundos

        // ── Botón PAUSA (detiene el GIF y el timer, anuncia la pausa por voz) ──
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so prompts play unless the user has stored false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        // ── Botón IZQUIERDA → ir al ejercicio anterior (EX11) ──
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name before switching back to M11.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11()); // volver al EX11
            }
        });

        // ── Botón DERECHA → ir al siguiente ejercicio (EX12) ──
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising isCanceled makes the main timer cancel on its next tick instead of
                // running on to its onFinish and loading M12 again.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12()); // avanzar al EX12
            }
        });

        // ── Botón CONTINUAR (reinicia el timer desde donde quedó) ──
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continue builds a new timer from timeRemaining rather than resuming the old one,
                // which cancelled itself after the pause. Unlike the main timer, its onFinish
                // neither whistles nor speaks before loading M12.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same formula as the main timer, so the ring resumes at the
                            // level where it stopped instead of jumping back to full.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // Al terminar, avanzar al siguiente ejercicio (EX12)
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // ── TIMER principal de la pausa ──
        final CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining ms divided by duration*10 is the percentage of the pause still
                    // left. With duration 20 and 15000 ms left, 15000 / 200 = 75, so the ring
                    // shows 75. Integer division drops any fraction.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once either flag is set, the timer cancels itself here; timeRemaining keeps
                    // the value from the last unpaused tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Pito
                if (sharedPref.getBoolean("pito", true)) {
                    // "pito" also defaults to true, so the whistle plays unless it has been turned
                    // off.
                    SoundPool.playWhistle(getContext());
                }
                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the ring before the fragment is replaced.
                progressBar.setProgress(0);
                // ✅ Auto-avanzar al siguiente ejercicio (EX12) al terminar la pausa
                loadFragment(new M12());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again, but leaves isPaused set, so
        // the countdown still waits for Continue.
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
        // Leaving the screen, including the replacement done by loadFragment, halts the countdown
        // through the same flag as the Pause button.
        isPaused = true;
    }

    /**
     * Reemplaza el fragmento actual por el fragmento indicado.
     * Usa el contenedor content_main.
     */
    public void loadFragment(Fragment fragment) {
        // replace() takes this fragment out of content_main in favour of the given one; commit()
        // schedules the swap rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
