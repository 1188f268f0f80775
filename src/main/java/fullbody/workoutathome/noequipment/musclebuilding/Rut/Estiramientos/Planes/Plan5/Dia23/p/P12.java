/*
 * Runs the rest countdown shown before the exercise whose data sits in Dia23's fields ending in
 * 12, reading its name, description, GIF and video from those static fields and the rest length in
 * seconds from Dia23.timePause. A CountDownTimer ticks every 100 ms, updates the seconds label and
 * progress bar, and stores the milliseconds left in timeRemaining. When the rest ends it may
 * whistle and speak, then it swaps in M12. The pause, info, back and skip controls set the shared
 * isPaused and isCanceled flags, and a running timer cancels itself on its next tick when it sees
 * either one. Continue starts a fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.w.M12;

public class P12 extends Fragment {
    /**
     * ejercicio0Name holds the exercise before this one and is spoken when the user goes back; the
     * other fields describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Every timer tick checks both flags; setting either one makes the running timer cancel itself
     * on its next tick, so a pause takes effect within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private TTSManager ttsManager = null;
    /**
     * Milliseconds left as of the last active tick; continue resumes from this value, and it stays
     * 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia23.ejercicio11;
        ejercicioName = Dia23.ejercicio12;
        ejercicioDesc = Dia23.desc12;
        ejercicioGif = Dia23.gif12;
        ejercicioVideo = Dia23.video12;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights this exercise's marker in the shared layout by giving it the exercise icon
        // tinted with color_rojo_dark and a height of 100 pixels.
        ImageView ejSet = view.findViewById(R.id.ejer12);
        ejSet.setImageResource(R.drawable.ic_ejercicios); // Establecer la imagen en el ImageView
        int colorGris = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejSet.setColorFilter(colorGris, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejSet.getLayoutParams();
        params.height = 100;
        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                // Opening the detail screen pauses both the countdown and the GIF; the user must
                // press continue to resume.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in seconds; parseInt throws NumberFormatException if timePause is not a
        // whole number.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Ini tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext()); // Ini Voz
        // For example, a timePause of 20 gives 20000 ms.
        final int MILLIS_IN_TOTAL = duration * 1000;

        ImageView b = view.findViewById(R.id.pausa); // PAUSA
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the animation and flags the pause; the timer is cancelled by its own next
                // tick, which leaves timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts play unless the voz preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String nombresRound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nombresRound);
                }
            }
        });


        ImageView r = view.findViewById(R.id.left); // RETROCEDER
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the running countdown
                // cancels itself on its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String retroceder = ejercicio0Name;
                    ttsManager.initQueue(retroceder);
                }
                loadFragment(new M11());
            }
        });

        ImageView nextR = view.findViewById(R.id.right); // SALTAR
        nextR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest at once: it stops the countdown the same way as going back,
                // speaks the upcoming exercise name when voice is on, and shows M12.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String saltar = ejercicioName;
                    ttsManager.initQueue(saltar);
                }
                loadFragment(new M12());
            }
        });

        ImageView m = view.findViewById(R.id.continuar);
        m.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                // Clears both flags and starts a new timer for the stored remaining time, because
                // the old timer cancelled itself when it was paused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining share in hundredths: with duration 20 and
                            // 10000 ms left, 10000 / 200 = 50. A zero duration would make the
                            // divisor zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, a resumed countdown ends without the whistle or
                        // the spoken name and goes straight to M12.
                        loadFragment(new M12());
                    }
                };
                timer.start();
            }
        });

        // The first countdown starts as soon as the view is built and covers the full rest period.
        CountDownTimer timer = new CountDownTimer(MILLIS_IN_TOTAL, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    // Starts near 100 and falls to 0; with duration 30 and 15000 ms left, 15000 /
                    // 300 = 50.
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else {
                    // cancel the timer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken exercise name each depend on their own preference,
                // pito and voz, both on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String loadEjer = ejercicioName;
                    ttsManager.initQueue(loadEjer);
                }

                // Empties the bar before moving on to the exercise fragment M12.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays stopped until the user presses
        // continue.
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
        // Leaving the screen sets isPaused, which cancels the running timer on its next tick.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main in the host activity; the fragment must be
        // attached, since getActivity() is used here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
