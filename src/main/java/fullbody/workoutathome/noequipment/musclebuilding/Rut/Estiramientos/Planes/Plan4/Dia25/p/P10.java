/*
 * Runs a timed rest screen before an exercise whose name, description, GIF and video come from
 * Dia25's static fields. When the countdown ends or the user skips forward it swaps itself for
 * M10, and stepping back loads M9. The countdown lasts Dia25.timePause seconds, and its ticks
 * every 100 ms update the seconds label, the progress bar and the timeRemaining field. The pause
 * button, the detail screen, the arrow buttons and onPause set isPaused or isCanceled, and the
 * next tick then cancels its timer. The continue button starts a new timer from the saved
 * timeRemaining. Spoken cues and the whistle are gated by the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.screens.M9;

public class P10 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, taken from Dia25.timePause. It also acts as the divisor that
     * turns the remaining milliseconds into a progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Read by every timer's onTick. When either flag is true, the next tick cancels that timer,
     * and this is how pausing and navigating stop the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds, written by a tick. The continue button restarts from
     * it, and it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds the name spoken when stepping back. The other four fields describe the
     * exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia25.ejercicio09;

        ejercicioName = Dia25.ejercicio10;
        ejercicioDesc = Dia25.desc10;
        ejercicioGif = Dia25.gif10;
        ejercicioVideo = Dia25.video10;

        TextView viewInfo = (TextView) v.findViewById(R.id.titulo);
        viewInfo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the Dia25 string, and the start and stop calls on gifImageView
        // elsewhere control its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer10 = (ImageView) v.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params take raw pixels, so this height of 100 is not scaled for screen density.
        ejer10.getLayoutParams().height = 100;

        // Final copies, so the anonymous click listener can capture them for the detail intent
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        //detalle
        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, so after returning the user has
                // to press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        TextView tvPause = (TextView) v.findViewById(R.id.textPausa);
        tvPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, and that aborts view creation.
        duration = Integer.parseInt(Dia25.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The multiplication is done in int and then widened to long. For example, a 30-second
        // pause gives 30000 ms.
        final long parsedTime = duration * 1000;

        ImageView pause = (ImageView) v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here. The running timer sees it at its next tick and
                // cancels itself, and timeRemaining keeps the last value for resuming.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled is set as well, so the old timer cancels itself on its next tick
                // instead of driving a view that has been replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0);
                }

                // Stepping back announces ejercicio0Name and shows M9 in content_main.
                Fragment nuevoFragment = new M9();
                loadFragment(nuevoFragment);
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                Fragment nuevoFragment = new M10();
                loadFragment(nuevoFragment);
            }
        });

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the value the last tick stored, not from the full pause length.
                long parsedTime = timeRemaining;

                // A new timer replaces the cancelled one. Its onFinish only navigates to M10,
                // without the whistle or the spoken name that the first timer plays.
                new CountDownTimer(parsedTime, 100) {
                    @Override
                    public void onTick(long timeRemaining) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 14900 ms is shown as 14.
                            textView.setText(String.valueOf(timeRemaining / 1000));

                            // Example with duration 30: at 15000 ms left, 15000 / 300 = 50. The
                            // value is the remaining share of the pause in percent and falls from
                            // 100 towards 0.
                            int progress = (int) (timeRemaining / (duration * 10));
                            progressBar.setProgress(progress);

                            // Qualified with P10.this because the tick parameter shadows the field
                            // of the same name.
                            P10.this.timeRemaining = timeRemaining;

                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        Fragment nuevoFragment = new M10();
                        loadFragment(nuevoFragment);
                    }
                }.start();
            }
        });

        //main code
        new CountDownTimer(parsedTime, 100) {
            @Override
            public void onTick(long timeRemaining) {
                // Initial countdown over the full pause, started as soon as the view is built. Its
                // ticks follow the same rules as the resumed timer's.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(timeRemaining / 1000));

                    int progress = (int) (timeRemaining / (duration * 10));
                    progressBar.setProgress(progress);

                    P10.this.timeRemaining = timeRemaining;

                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // Both preferences default to true when unset, so without saved settings the
                // whistle plays and the next exercise's name is spoken.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // Set to 0 explicitly, because the last tick can leave a small nonzero value
                // before M10 replaces this screen.
                progressBar.setProgress(0);
                Fragment nuevoFragment = new M10();
                loadFragment(nuevoFragment);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible. The countdown does not resume
        // here.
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
        // Marking the screen as paused stops the countdown at its next tick once the fragment
        // leaves the foreground. Only the continue button starts it again.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main without adding to the back stack. getActivity()
        // must be non-null, so this has to run while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
