/*
 * Counts down the break that comes before exercise 5, using the same pause, continue and skip
 * controls as the other rest screens of this routine. The strings it shows, speaks and passes to
 * DetailActCls come from the fifth set of static fields in M4_5Activity, with ejercicio04 kept
 * only for the back arrow's announcement. One countdown runs at a time in practice: every tick
 * reads isPaused and isCanceled and cancels its own timer when either is set, while continue
 * builds a fresh timer from the last saved timeRemaining. Every way out ends in loadFragment,
 * which replaces the shared content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.M4_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.exercise.Exercise05Fragment;

/**
 * Rest screen shown before exercise 5 of this routine. It counts down the pause from
 * M4_5Activity.timePause seconds and then opens Exercise05Fragment. The back button goes to M4 and the next button
 * goes to Exercise05Fragment.
 */
public class P5 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Whole seconds of rest parsed from timePause; it also scales the remaining milliseconds into
     * a progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Shared by both timer variants and all controls; true stops the countdown at its next tick,
     * and only continue sets it back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last unpaused tick's remaining milliseconds, the starting point for a resumed timer; it is
     * still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;



    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio04 is the exercise before this break and is used only for the back-arrow
        // announcement; the rest describe exercise 5.
        ejercicio0Name = M4_5Activity.ejercicio04;
        ejercicioName = M4_5Activity.ejercicio05;
        ejercicioDesc = M4_5Activity.desc05;
        ejercicioGif = M4_5Activity.gif05;
        ejercicioVideo = M4_5Activity.video05;


        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Sets the height in place on the params object the view already holds; the value is in
        // pixels.
        layoutParams.height = 100;

        // Local copies that the anonymous info listener can capture.
        String titulo = ejercicioName;
        String descripcion = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Viewing the details freezes the rest timer until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // parseInt throws NumberFormatException if timePause is not a whole number, and that
        // happens before the countdown begins.
        duration = Integer.parseInt(M4_5Activity.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A rest of 20 seconds, for example, becomes 20000 ms.
        long durationInMillis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;

                // Speech runs unless "voz" has been saved as false, since absent keys default to
                // true.
                if (sharedPref.getBoolean("voz", true) == true) {
                    String stoptime = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stoptime);
                }
            }
        });


        ImageView atras = rootView.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so the current timer stops on its next tick and never runs
                // its onFinish navigation after the user has already left.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }

                Fragment middleFragment = new M4();
                loadFragment(middleFragment);
            }
        });


        ImageView siguiente = rootView.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // Skipping ahead goes straight to the exercise-5 screen.
                Fragment middleFragment = new Exercise05Fragment();
                loadFragment(middleFragment);
            }
        });


        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true) == true) {
                    String continu = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continu);
                }

                gifImageView.startAnimation();

                // With both flags cleared, ticks update the display again.
                isPaused = false;
                isCanceled = false;

                // Uses the saved remainder, so a break paused at 8300 ms continues from 8300 ms,
                // not from the full length.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of rest left: with duration 20 the divisor is 200, so
                            // 10000 ms gives 50 and 20000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // A resumed break that runs out loads exercise 5 without the whistle and name
                    // announcement of the first timer's onFinish.
                    public void onFinish() {
                        Fragment middleFragment = new Exercise05Fragment();
                        loadFragment(middleFragment);
                    }
                }.start();
                }
        });

        new CountDownTimer(durationInMillis, 100) {


            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by truncation: 19950 ms is shown as 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle plays unless "pito" has been saved as false.
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true) == true) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }


                progressBar.setProgress((0));
                Fragment middleFragment = new Exercise05Fragment();
                loadFragment(middleFragment);
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates again whenever the fragment starts, even while the countdown is still
        // paused.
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
        // Any pause of the fragment halts the countdown for good until the continue button is
        // pressed; returning from DetailActCls does not restart it.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main without a back-stack entry, so the system back
     * key cannot bring this break back.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
