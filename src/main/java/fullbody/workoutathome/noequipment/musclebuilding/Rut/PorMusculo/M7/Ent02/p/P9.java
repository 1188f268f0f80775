/*
 * Runs the rest countdown shown before the ninth exercise, taking names, description, GIF, video
 * address and rest length from static fields of M7_2Activity. onCreateView builds the screen,
 * wires the info, pause, back, skip and continue buttons and starts a countdown whose ticks update
 * a seconds label and a progress bar; at the end the M9 fragment takes over. Stopping works
 * through the shared isPaused and isCanceled flags, which make the next tick cancel its own timer,
 * while timeRemaining keeps the last shown time so continue can start a new timer from there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.M7_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.exercise.M9;

public class P9 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name (ejercicio08), spoken only when going
     * back.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView; // Agregamos la referencia a GifImageView

    /**
     * Read by every timer this fragment starts; while either flag is true the next tick cancels
     * that timer rather than updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent shown tick, shared by the main and resumed timers.
     */
    private long timeRemaining = 0;

    /**
     * Rest length in seconds; dividing milliseconds by duration * 10 maps the countdown onto 100
     * down to 0.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = M7_2Activity.ejercicio08;
        ejercicioName = M7_2Activity.ejercicio09;
        ejercicioDesc = M7_2Activity.desc09;
        ejercicioGif = M7_2Activity.gif09;
        ejercicioVideo = M7_2Activity.video09;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicio = view.findViewById(R.id.ejer9);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // Marks the ejer9 icon with a red tint; the height set below is in pixels, not dp.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        params.height = 100;

        // Final copies that the anonymous info listener captures.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation(); // Detenemos la animación del GIF

                // The details screen leaves the countdown paused; it resumes only through the
                // continue button.
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", g);
                detailIntent.putExtra("video", v);
                startActivity(detailIntent);
            }
        });

        TextView tex = view.findViewById(R.id.textPausa);
        tex.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException when timePause is not an integer string; 0 would make the
        // progress divisions divide by zero.
        duration = Integer.parseInt(M7_2Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Rest length in milliseconds, e.g. 45 seconds gives 45000.
        long differenceInMillis = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detenemos la animación del GIF

                isPaused = true;
                // Voice prompts count as on unless the setting is stored as false.
                boolean isVoiceOn = sharedPref.getBoolean("voz", true);
                if (isVoiceOn) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel on its next tick before it
                // could reach its own finish.
                isPaused = true;
                isCanceled = true;
                boolean isVoiceOn = sharedPref.getBoolean("voz", true);
                if (isVoiceOn) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Back here leads to the M8 exercise from the exercise package, announcing that
                // exercise's name first.
                M8 fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView skip = view.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean isVoiceOn = sharedPref.getBoolean("voz", true);
                if (isVoiceOn) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skipping moves to M9 at once, without the end whistle.
                M9 fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVoiceOn = sharedPref.getBoolean("voz", true);
                if (isVoiceOn) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation(); // Iniciamos la animación del GIF al continuar

                // Any timer that saw a flag has cancelled itself already; clearing the flags lets
                // the timer created below run.
                isPaused = false;
                isCanceled = false;

                long timeRemaining = P9.this.timeRemaining; // Obtén el tiempo restante que se guardó

                // Starts from the saved time, e.g. 20300 ms left restarts there and shows 20.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same mapping as the main timer: 20300 / (45 * 10) gives 45 for a
                            // 45-second rest.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            P9.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // This finish only moves to M9; it plays no whistle and speaks no name.
                    public void onFinish() {
                        M9 exerciseFragment = new M9();
                        loadFragment(exerciseFragment);
                    }
                }.start();
            }
        });

        // Main countdown over the whole rest, ticking every 100 ms; a set flag makes the tick
        // cancel the timer instead of drawing.
        CountDownTimer timer = new CountDownTimer(differenceInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Floors to whole seconds, so 44950 ms shows 44 and the final second shows 0.
                    int remainingSeconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(remainingSeconds));
                    // With duration 45 and 22500 ms left this gives 22500 / 450 = 50, half the
                    // starting 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Kept up to date on each shown tick so resuming loses at most about one
                    // interval.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle setting counts as on when nothing is stored.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean isVoiceOn = sharedPref.getBoolean("voz", true);
                if (isVoiceOn) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Cleared because the last tick may have left the bar above 0.
                progressBar.setProgress(0);
                M9 exerciseFragment = new M9();
                loadFragment(exerciseFragment);
            }
        };

        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the GIF on first start and after a return, but never restarts the countdown.
        gifImageView.startAnimation(); // Inicia la animación del GIF cuando el fragmento está iniciado
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación del GIF cuando el fragmento se detiene
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación del GIF cuando el fragmento se pausa
        // Going into the background, such as opening the details screen, makes the countdown
        // cancel on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() must be non-null; the replace swaps
        // whatever occupies content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
