/*
 * Counts down a rest period for the next exercise of the Dia24 plan, showing that exercise's name
 * and GIF, and then replaces itself with M5. onCreateView takes the exercise data and rest length
 * from static fields of Dia24, wires the buttons and starts the first timer. Timers and click
 * handlers share state only through isPaused, isCanceled and timeRemaining. A pause sets a flag
 * that the running timer reads on its next tick to cancel itself, and continuar starts a new timer
 * from the saved remaining time. The arrows jump directly to M4 or M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p;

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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Raised by pause, info, the arrows and onPause. Each timer tick checks it and cancels the
     * timer when it is set, so a pause is seen within 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this flag before navigating away; continuar resets it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the most recent unpaused tick, used as the starting length of the
     * timer that continuar creates.
     */
    private long timeRemaining = 0;

    public P5() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is announced when the left arrow goes back to M4. The other fields
        // describe the exercise shown on this screen.
        ejercicio0Name = Dia24.ejercicio04;
        ejercicioName = Dia24.ejercicio05;
        ejercicioDesc = Dia24.desc05;
        ejercicioGif = Dia24.gif05;
        ejercicioVideo = Dia24.video05;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights this step's ejer5 icon in red and sets its height to 100 pixels, the unit
        // LayoutParams uses.
        ImageView correr = rootView.findViewById(R.id.ejer5);
        correr.setImageResource(R.drawable.ic_ejercicios);
        correr.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        correr.getLayoutParams().height = 100;

        // These effectively final copies are what the info listener captures and sends under the
        // keys titulo, desc, gif and video.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is halted through isPaused while the detail screen is shown, and
                // it only resumes when continuar is tapped.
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        String pause = getString(R.string.preparate);
        textPausa.setText(pause);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause has to parse as an integer, or NumberFormatException is thrown. It must also
        // be positive, since the progress calculation divides by duration * 10.
        String timex = Dia24.timePause;
        int time = Integer.parseInt(timex);
        duration = time;

        progressBar = rootView.findViewById(R.id.progressBar);
        // The half-turn makes the bar shrink toward the opposite end as the countdown runs.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of 20 gives 20000 ms, updated every 100 ms.
        int milis = duration * 1000;
        int interv = 100;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are on unless "voz" has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String loted = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(loted);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the flags first makes the old timer cancel on its next tick, so its
                // onFinish cannot load M5 after this navigation.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String positionName = ejercicio0Name;
                    ttsManager.initQueue(positionName);
                }

                loadFragment(new M4());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String positionName = ejercicioName;
                    ttsManager.initQueue(positionName);
                }

                loadFragment(new M5());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String loted = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(loted);
                }

                // The flags must be cleared before start(), or the new timer's first tick would
                // see them and cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumed countdown only moves on to the exercise when it ends
                new CountDownTimer(timeRemaining, interv) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // The first countdown starts from the full duration as soon as the view is built.
        countDownTimer(milis, interv).start();

        return rootView;
    }

    /**
     * Creates the first timer. Its onFinish adds the whistle and the spoken exercise name that the
     * timer built in continuar leaves out.
     */
    private CountDownTimer countDownTimer(long milis, int interv) {
        return new CountDownTimer(milis, interv) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The result ranges from 100 down to 0. For duration 20 with 5000 ms left,
                    // 5000 / 200 = 25. The seconds label uses integer division, so 5900 ms shows
                    // 5.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless "pito" has been saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String positionName = ejercicioName;
                    ttsManager.initQueue(positionName);
                }

                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown stays halted if isPaused was set before
        // the fragment stopped.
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
        // Sets the same flag as the pause button, so the running timer stops itself on its next
        // tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main through the host activity, which must still be
     * attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
