/*
 * Runs a rest countdown before one exercise of a workout day. It reads the upcoming exercise's
 * name, description, GIF and video, plus the rest length in seconds, from static fields of
 * Dia06ActTime and shows them. A timer then counts down, updating a label and a rotated progress
 * bar. The shared flags isPaused and isCanceled are the only way to stop a running timer: each
 * tick checks them and cancels itself, and timeRemaining keeps the last ticked value so the
 * continue button can start a fresh timer from there. A finished timer or the right arrow swaps in
 * M4, the left arrow swaps in M3, and speech and whistle play only when the "voz" and "pito"
 * preferences, defaulting to true, are on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P4 extends Fragment {
    /**
     * ejercicio0Name holds the exercise before this rest, spoken by the left arrow; the other four
     * describe the upcoming exercise and feed the title, the GIF and the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds; it scales both the timer length and the progress formula.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause button, the info panel, onPause and both arrows; any live timer cancels
     * itself on its next tick while it is true, and only the continue button clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick; it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise uses the 03 slots and this rest leads into the 04 slots, so these
        // static fields must be filled before this fragment is shown.
        ejercicio0Name = Dia06ActTime.ejercicio03;
        ejercicioName = Dia06ActTime.ejercicio04;
        ejercicioDesc = Dia06ActTime.desc04;
        ejercicioGif = Dia06ActTime.gif04;
        ejercicioVideo = Dia06ActTime.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Marks the ejer4 icon with a tint that replaces the drawable's own colors through SRC_IN.
        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // LayoutParams heights are in pixels, so this is 100 px whatever the screen density.
        layoutParams.height = 100;
        // Snapshots captured by the info listener below.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout imagenInfo = view.findViewById(R.id.info);

        imagenInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen halts the GIF and the countdown; the user must press
                // continue after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        String dato = Dia06ActTime.timePause;
        // A non-numeric timePause makes parseInt throw NumberFormatException, and the view is
        // never returned.
        duration = Integer.parseInt(dato);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips the side from which its fill is drawn.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int, then widened; a timePause of "30" gives 30000 ms.
        long millisInFuture = duration * 1000;
        ImageView pausaImageView = view.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only raises the flag; the live timer cancels at its next tick, leaving
                // timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String repetir = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(repetir);

                }
            }
        });

        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before the fragment is replaced, so the running timer cancels
                // itself instead of counting on in the background.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioReps = ejercicio0Name;
                    ttsManager.initQueue(ejercicioReps);
                }
                loadFragment(new M3());
            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The right arrow skips the rest, speaks the upcoming exercise and shows M4.
                    String ejercicioReps = ejercicioName;
                    ttsManager.initQueue(ejercicioReps);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuarImageView = view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The flags must be cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                if (sharedPref.getBoolean("voz", true)) {
                    String repetir = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(repetir);

                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // CREAR UN NUEVO TIMER CON LOS SEGUNDOS RESTANTES
                long remainingTime = timeRemaining;
                // Unlike the first timer, this one's finish goes straight to M4 with no whistle,
                // no speech and no zeroing of the bar.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the original duration, so the bar continues from where it
                            // stopped rather than refilling.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built and is asked to tick every 100
        // ms.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 29999 ms shows 29 and the label reads 0
                    // during the final second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration * 10 is one hundredth of the total in ms, giving the percent left:
                    // with 30 s, 30000 / 300 = 100 at the start and 15000 / 300 = 50 halfway.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Saved on each tick so a later continue resumes from here.
                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());

                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioReps = ejercicioName;
                    ttsManager.initQueue(ejercicioReps);

                }
                // Empties the bar on finish instead of relying on a tick with 0 ms left.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; isPaused stays as onPause left it, so the countdown waits for
        // the continue button.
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
        // Leaving the foreground, for example for the detail screen, stops the countdown through
        // the shared flag.
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main without adding to the back stack; commit()
     * schedules the change, and getActivity() must still return the host activity when this is
     * called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
