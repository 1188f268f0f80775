/*
 * Shows a timed rest screen before the fourth exercise of the day, with the exercise's title,
 * animation, description and video taken from static fields of Dia04 and the pause length in
 * seconds from Dia04.timePause. A timer started in onCreateView ticks every 100 ms, updating the
 * seconds label and the progress bar and saving the time left in timeRemaining; when it runs out
 * it replaces this fragment with M4. The click handlers and onPause share the isPaused and
 * isCanceled flags: setting either makes a running timer cancel itself on its next tick, and the
 * continue button starts a fresh timer from timeRemaining. Left and right jump straight to M3 or
 * M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.w.M4;

public class P4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false, isCanceled = false;
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when the user goes back; the other
     * four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia04.ejercicio03;
        ejercicioName = Dia04.ejercicio04;
        ejercicioDesc = Dia04.desc04;
        ejercicioGif = Dia04.gif04;
        ejercicioVideo = Dia04.video04;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView progressSection = view.findViewById(R.id.ejer4);
        progressSection.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer4 marker red and sets its height to 100 px, so the day's progress strip
        // highlights the fourth step.
        progressSection.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        progressSection.getLayoutParams().height = 100;

        // Final copies so the anonymous info listener can read these values.
        final String titu2 = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Opening the detail screen pauses the countdown, and nothing resumes it on
                // return; the user has to press continue.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu2);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be an integer string of seconds; anything else makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia04.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Countdown length in milliseconds, e.g. a timePause of "20" gives 20000.
        long mmTime = duration * 1000;

        ImageView p = view.findViewById(R.id.pausa);
        p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing only sets the flag; the timer sees it on its next tick, within 100 ms,
                // and cancels itself, leaving the last tick's value in timeRemaining for continue.
                isPaused = true;
                // Spoken cues play only while the "voz" preference is on, and it defaults to on.
                if (sharedPref.getBoolean("voz", true)) {
                    String data = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(data);
                }
            }
        });

        ImageView l = view.findViewById(R.id.left);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make the running timer cancel on its next tick, so its onFinish
                // cannot load M4 on top of M3.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String data = ejercicio0Name;
                    ttsManager.initQueue(data);
                }
                loadFragment(new M3());
            }
        });


        ImageView r = view.findViewById(R.id.right);
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Same flags as the back button, so the running timer's onFinish cannot load a
                // second M4 after this one.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String data = ejercicioName;
                    ttsManager.initQueue(data);
                }
                loadFragment(new M4());
            }
        });

        ImageView c = view.findViewById(R.id.continuar);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String data = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(data);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last ticked value, not the full pause: paused with 12400 ms
                // left, the new timer runs 12400 ms.
                long mmTime = timeRemaining;

                new CountDownTimer(mmTime, 100) {
                    @Override
                    public void onTick(long millis) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millis / 1000));
                            // Percent of the pause left: millis / (duration * 10) equals millis *
                            // 100 / (duration * 1000); with duration 20 and 15000 ms left, 15000 /
                            // 200 = 75, falling to 0 at the end.
                            int progress = (int) (millis / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millis;
                        } else {
                            cancel();
                        }
                    }


                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built, running the full mmTime.
        new CountDownTimer(mmTime, 100) {
            @Override
            public void onTick(long millis) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millis / 1000));
                    int progress = (int) (millis / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millis;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle while "pito" is on (default on), then the exercise name is spoken as it
                // begins.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String data = ejercicioName;
                    ttsManager.initQueue(data);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; after a pause the countdown stays stopped until continue is
        // pressed.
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
        // Leaving the screen stops the countdown the same way the pause button does.
        isPaused = true;
    }

    /**
     * Swaps what content_main shows; getActivity() must be non-null, so this only works while the
     * fragment is still attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
