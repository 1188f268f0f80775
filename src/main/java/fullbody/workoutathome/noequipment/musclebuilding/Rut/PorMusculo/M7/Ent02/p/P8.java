/*
 * Runs the rest countdown shown before the eighth exercise of this routine, taking names,
 * description, GIF, video address and rest length from static fields of M7_2Activity. onCreateView
 * builds the screen, wires five buttons and starts a countdown whose ticks update a seconds label
 * and a progress bar; when it ends, the M8 fragment replaces this one. No timer is ever paused
 * directly: handlers and lifecycle callbacks set isPaused or isCanceled, the next tick sees the
 * flag and cancels its own timer, and the time saved in timeRemaining lets the continue button
 * start a fresh timer from that point.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.exercise.M8;

public class P8 extends Fragment {
    /**
     * ejercicio0Name holds the preceding exercise's name (ejercicio07); it is spoken only when the
     * back button is used.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView; // Agregamos la referencia a GifImageView

    /**
     * Shared by every timer this fragment creates; while either flag is true, the next tick
     * cancels that timer instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick, written by both timers and read by the continue
     * button to resume.
     */
    private long timeRemaining = 0;

    /**
     * Rest length in whole seconds; it also scales the progress so the bar starts at 100 and falls
     * to 0.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = M7_2Activity.ejercicio07;
        ejercicioName = M7_2Activity.ejercicio08;
        ejercicioDesc = M7_2Activity.desc08;
        ejercicioGif = M7_2Activity.gif08;
        ejercicioVideo = M7_2Activity.video08;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicio = view.findViewById(R.id.ejer8);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the ejer8 icon with a red tint; the height set below is in raw pixels, not
        // dp.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        params.height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation(); // Detenemos la animación del GIF

                // Opening the details pauses the countdown through the flag, and nothing resumes
                // it on return, so the user must press continue.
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
        // Throws NumberFormatException if timePause is not an integer string; a value of 0 makes
        // the progress divisions below divide by zero.
        duration = Integer.parseInt(M7_2Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Rest length in milliseconds, e.g. 30 seconds gives 30000.
        long differenceInMillis = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detenemos la animación del GIF

                isPaused = true;
                // The voice setting counts as on unless it is stored as false.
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
                // Both flags are set so the running timer cancels itself on its next tick instead
                // of firing its own fragment change later.
                isPaused = true;
                isCanceled = true;
                boolean isVoiceOn = sharedPref.getBoolean("voz", true);
                if (isVoiceOn) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Returns to the M7 fragment from the w package after announcing the previous
                // exercise's name.
                M7 fragment = new M7();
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
                // Skipping jumps straight to the M8 exercise without the whistle that the normal
                // end plays.
                M8 fragment = new M8();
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

                // A timer that saw a flag has already cancelled itself, so clearing the flags only
                // matters for the new timer built below from the saved time.
                isPaused = false;
                isCanceled = false;

                long timeRemaining = P8.this.timeRemaining; // Obtén el tiempo restante que se guardó

                // Counts down from the saved value, e.g. pausing with 12400 ms left restarts at
                // 12400 and shows 12.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer: 12400 / (30 * 10) gives 41 for a
                            // 30-second rest.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            P8.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // Unlike the first timer's finish, this goes to M8 without the whistle or
                    // spoken exercise name.
                    public void onFinish() {
                        M8 exerciseFragment = new M8();
                        loadFragment(exerciseFragment);
                    }
                }.start();
            }
        });

        // Main countdown over the full rest, ticking every 100 ms; each tick either shows the time
        // left or, if a flag is set, cancels itself.
        CountDownTimer timer = new CountDownTimer(differenceInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division floors, so 29950 ms shows 29 and the label reads 0 during
                    // the last second.
                    int remainingSeconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(remainingSeconds));
                    // With duration 30 and 15000 ms left this gives 15000 / 300 = 50, half of the
                    // starting 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every shown tick so a pause loses at most about one 100 ms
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
                // The last tick can leave the bar above 0, so it is cleared before the exercise
                // screen replaces this one.
                progressBar.setProgress(0);
                M8 exerciseFragment = new M8();
                loadFragment(exerciseFragment);
            }
        };

        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // On first start this begins the GIF; after a return it restarts only the GIF, while the
        // countdown stays stopped until continue is pressed.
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
        // Leaving the foreground, for example when the details screen opens, makes the countdown
        // cancel itself on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached; the
        // replace swaps out whatever fills content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
