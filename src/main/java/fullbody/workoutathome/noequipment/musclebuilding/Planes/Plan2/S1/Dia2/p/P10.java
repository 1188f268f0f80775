/*
 * Rest screen between two exercises. It shows the next exercise's name, animated GIF and icon,
 * counts down a pause length read from Dia02ActTime, and then swaps itself for the exercise
 * fragment M10. One CountDownTimer starts in onCreateView. Button handlers and lifecycle callbacks
 * stop it only by setting the shared isPaused and isCanceled flags, which each timer checks on
 * every 100 ms tick. The continue button starts a fresh timer from timeRemaining. Left and right
 * jump to M9 or M10, and spoken cues play only while the "voz" preference is true or unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * State lives in fields so the anonymous listeners and timer callbacks built in onCreateView can
 * read and change it after that method returns.
 */
public class P10 extends Fragment {
    /**
     * ejercicio0Name is the previous exercise's name, spoken when the user goes back. The other
     * four describe the upcoming exercise and feed the header, the GIF and the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds. It is also the divisor in the progress formula, so it must be
     * positive.
     */
    private int duration;
    /**
     * Stop flags read by every timer tick. isPaused is set by the pause and info buttons and by
     * onPause, and both flags are set by left and right. Only the continue button clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was allowed to run, which the continue button
     * resumes from. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are whatever the static fields of Dia02ActTime hold when the view is built.
        ejercicio0Name = Dia02ActTime.ejercicio09;
        ejercicioName = Dia02ActTime.ejercicio10;
        ejercicioDesc = Dia02ActTime.desc10;
        ejercicioGif = Dia02ActTime.gif10;
        ejercicioVideo = Dia02ActTime.video10;

        //header
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //gif
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //icono
        ImageView icono = root.findViewById(R.id.ejer10);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in raw pixels. It is set before the view is first laid out, so it
        // takes effect without a relayout.
        icono.getLayoutParams().height = 100;

        // Final local copies are what the anonymous info listener captures and sends as extras to
        // DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen freezes the GIF and sets isPaused, so the countdown
                // cancels itself on its next tick. The user resumes it with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //body
        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a whole number. The
        // value must also be non-zero, because each tick divides by duration * 10.
        duration = Integer.parseInt(Dia02ActTime.timePause); //tiempo en segundos
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips its fill direction, so the shrinking progress value
        // drains from the opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext()); //este tts
        // Total countdown in milliseconds: for example, a pause of 30 gives 30000.
        long millisInFuture = duration * 1000;

        /* Botones */
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag stops the countdown. The running timer sees isPaused on its next
                // tick, up to 100 ms later, and cancels, leaving timeRemaining at the last shown
                // value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String engText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(engText);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment swap so the countdown cancels rather than
                // keep updating replaced views. The previous exercise's name is spoken as M9 is
                // loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause. The same flags stop the countdown, and the upcoming
                // exercise's name is spoken before M10 replaces this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String engText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(engText);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer run, starting from timeRemaining: a pause
                // taken at 12400 ms resumes with 12400 ms left. Unlike the first timer, its
                // onFinish plays no whistle or voice cue and only loads M10.
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time is scaled to 0–100 of the pause. With duration 30 the
                            // divisor is 300, so 15000 ms left gives 50. The label shows whole
                            // seconds, so 15000 / 1000 = 15.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        //Tempo
        new CountDownTimer(millisInFuture, 100) {
            // First countdown, started as soon as the view is built. Once either flag is set it
            // cancels itself on the next tick, so after any pause the timer made by the continue
            // button takes over.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Runs only when the full pause ends without a cancel. It whistles if "pito" is true
            // or unset, speaks the upcoming name, empties the bar and loads M10.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts each time the fragment becomes visible, but the countdown does not.
        // After onPause has set isPaused, the user must press continue.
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
        // Leaving the screen, for instance when the detail activity opens on top, sets isPaused so
        // the countdown cancels on its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in content_main with the given one. The fragment must be
     * attached, since getActivity() supplies the fragment manager, and commit() schedules the swap
     * rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
