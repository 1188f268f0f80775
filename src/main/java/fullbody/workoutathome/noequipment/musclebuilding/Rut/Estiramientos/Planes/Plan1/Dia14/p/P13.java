/*
 * Runs the rest countdown shown before the exercise stored in Dia14's *13 fields. It copies that
 * exercise's name, description, GIF and video from Dia14's static fields, shows the title and
 * animation, and after Dia14.timePause seconds replaces itself with M13. Buttons, timers and
 * lifecycle callbacks cooperate through the isPaused, isCanceled and timeRemaining fields. Either
 * flag makes the active timer cancel itself on its next tick, and continuar resumes by starting a
 * new timer from timeRemaining. The arrows jump to M12 or M13, speaking an exercise name when the
 * voz preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w.M13;

public class P13 extends Fragment {

    /**
     * ejercicio0Name is Dia14.ejercicio12, spoken when the left arrow goes to M12; the remaining
     * four describe the exercise after this rest.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds parsed from Dia14.timePause; it divides the tick time when computing progress,
     * so zero is not a usable value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pausa, info, both arrows and onPause; each timer tick checks it and cancels that
     * timer while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, which leave this screen, so a still-running timer stops
     * instead of touching views.
     */
    private boolean isCanceled = false;
    /**
     * Last accepted tick's remaining milliseconds, the starting length for continuar; it is 0
     * until the first tick, which would make an early continue a zero-length timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once per view creation, so reassigning Dia14's fields afterwards does not change
        // what this screen shows.
        ejercicio0Name = Dia14.ejercicio12;
        ejercicioName = Dia14.ejercicio13;
        ejercicioDesc = Dia14.desc13;
        ejercicioGif = Dia14.gif13;
        ejercicioVideo = Dia14.video13;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer13 step indicator with the exercise icon in dark red; the 100 is a
        // pixel height, since layout params are in raw pixels.
        ImageView nr = rootView.findViewById(R.id.ejer13);
        nr.setImageResource(R.drawable.ic_ejercicios);
        nr.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        nr.getLayoutParams().height = 100;

        // The info listener captures these final locals and sends them to DetailActCls as the
        // titulo, desc, gif and video extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing the details stops both the GIF and the countdown; the countdown only
                // starts again through continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailActCls = new Intent(getContext(), DetailActCls.class);
                detailActCls.putExtra("titulo", titu);
                detailActCls.putExtra("desc", des);
                detailActCls.putExtra("gif", g);
                detailActCls.putExtra("video", v);
                startActivity(detailActCls);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // parseInt fails with NumberFormatException unless timePause holds a plain integer.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar empties toward the other side as progress drops from 100.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Computed as int and widened to long; a timePause of 45 gives 45000 ms.
        long durationMillis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Only the flag changes here; the running timer notices it on its next 100 ms tick and
        // cancels, leaving timeRemaining at the last shown value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Setting both flags first makes any active countdown cancel itself on its next tick
        // rather than update views of a replaced screen.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Ends the rest early, speaks the upcoming exercise name and replaces this screen with
        // M13.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer for the timeRemaining milliseconds, which
        // continues the countdown from where it was paused.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long newDuration = timeRemaining; // Duration for continuation

                // This timer's onFinish only loads M13; it plays no whistle and speaks no name.
                new CountDownTimer(newDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (10 * duration));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update remaining time
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Starts immediately when the view is built, ticking every 100 ms.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds are shown truncated, so 999 ms displays 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Maps remaining time to a 100-to-0 percentage: with duration 20 and 5000 ms
                    // left, 5000 / 200 = 25; at the start, 20000 / 200 = 100.
                    int progress = (int) (millisUntilFinished / (10 * duration));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update remaining time
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // When the rest runs out, the pito whistle and the voz announcement are each on
                // unless their preference is false; then M13 takes over.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }


                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar directly instead of depending on the final tick's value.
                progressBar.setProgress(0);
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped.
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
        // Backgrounding the fragment sets isPaused, so the active timer cancels itself and the
        // user must press continuar.
        isPaused = true;
    }

    /**
     * Replaces the fragment in R.id.content_main with no back-stack entry; it requires an attached
     * fragment, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
