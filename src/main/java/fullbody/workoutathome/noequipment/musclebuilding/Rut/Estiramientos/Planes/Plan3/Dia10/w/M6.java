/*
 * Runs the sixth exercise of Dia10's static data as a timed screen: a GIF, a seconds readout and a
 * progress bar, with arrows to P6 and P7 and an automatic move to P7 when time runs out.
 * onCreateView loads the data, wires the buttons and starts a countdown of Dia10.timeSerie seconds
 * that ticks every 100 ms. No timer is stored in a field. Instead each tick checks the shared
 * flags isPaused and isCanceled and cancels itself when either is set, and the continue button
 * builds a new timer from timeRemaining. Navigation always goes through loadFragment, which
 * replaces the content of R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.p.P7;

public class M6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds per countdown, from Dia10.timeSerie; duration * 10 is the divisor that gives
     * the percentage shown on the bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Checked on every tick; the info, pause and arrow buttons and onPause set it, and only
     * continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Marks that the user left via an arrow, so any live timer stops at its next tick instead of
     * triggering onCountdownFinish on a replaced screen.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick and used as the length of the timer started by continue; it is
     * 0 before the first tick.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, video, gif;
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);// Inflate the layout for this fragment

        // Reads the 06 entries of Dia10; ejercicioNext takes the 07 name, which is spoken when
        // going forward or when the countdown ends.
        ejercicio = Dia10.ejercicio06;
        desc = Dia10.desc06;
        gif = Dia10.gif06;
        video = Dia10.video06;

        ejercicioNext = Dia10.ejercicio07;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);





        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies captured by the anonymous listener that opens DetailActCls.
        final String finalTitulo = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        // Sets the ic_tool_8 icon on the ejer6 view and fixes its height at 100 pixels.
        ImageView cancel = (ImageView) view.findViewById(R.id.ejer6);
        cancel.setImageResource(R.drawable.ic_tool_8);
        cancel.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses both the GIF and the countdown; on return the user
                // must press continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent;
                intent = new Intent(getContext(), DetailActCls.class);
                // The extras keys titulo, desc, gif and video are what DetailActCls receives.
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timeSerie value that is not a decimal integer makes Integer.parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(Dia10.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
                                         // Clears both flags, then starts a new timer for the
                                         // saved timeRemaining, since the previous timer cancelled
                                         // itself.
                                         public void onClick(View v) {
                                             gifImageView.startAnimation();
                                             isPaused = false;
                                             isCanceled = false;

                                             // Start countdown timer
                                             long timerDuration = timeRemaining;
                                             // Create a new timer that ticks every 100 ms
                                             final CountDownTimer timer = new CountDownTimer(timerDuration, 100) {
                                                 @Override
                                                 public void onTick(long millisUntilFinished) {
                                                     if (isPaused || isCanceled) {
                                                         cancel();
                                                     } else {
                                                         textView.setText(String.valueOf(millisUntilFinished / 1000));
                                                         // With duration 45 the divisor is 450; 45000 ms left
                                                         // gives 100 and 9000 ms gives 20.
                                                         int progress = (int) (millisUntilFinished / (duration * 10));
                                                         progressBar.setProgress(progress);
                                                         timeRemaining = millisUntilFinished;
                                                     }
                                                 }

                                                 @Override
                                                 public void onFinish() {
                                                     onCountdownFinish();
                                                 }
                                             };

                                             // Start the timer
                                             timer.start();

                                             // "voz" defaults to true when unset.
                                             if (sharedPref.getBoolean("voz", true)) {
                                                 String string = getResources().getString(R.string.sn_weiter);
                                                 ttsManager.initQueue(string);
                                             }
                                         }
                                     }
        );

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }

                isPaused = true;

            }
        });


        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops this screen's timer through the flags before replacing the fragment, so it
                // cannot call onCountdownFinish afterwards.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.pausa);
                    String playExercise = ejercicio;

                    // Spoken text is the pausa string joined directly to the current exercise
                    // name, and then P6 is loaded.
                    ttsManager.initQueue(string + playExercise);
                }

                Fragment fragment = new P6();
                loadFragment(fragment);

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Same announcement as onCountdownFinish, the pausa string plus the next name, but
                // with no whistle before P7 loads.
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.pausa);
                    String playExercise = ejercicioNext;

                    ttsManager.initQueue(string + playExercise);
                }

                Fragment fragment = new P7();
                loadFragment(fragment);
            }
        });

        // The tick code writes to progressBar and textView, so both must be set before timer.start
        // below.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The rotation flips the direction in which the bar empties as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // The listeners use ttsManager only on a click, so creating it after they are registered
        // works.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start countdown timer
        long timerDuration = duration * 1000;
        // Create a new timer that ticks every 100 ms
        final CountDownTimer timer = new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 59900 ms left shows 59.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Start the timer
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; the timer does not resume by itself.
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
        // Stops the countdown on its next tick while the fragment is not in the foreground.
        isPaused = true; // Pause the timer

    }

    private void onCountdownFinish() {
        // Forces the bar to zero, because the final tick can leave a small value.
        progressBar.setProgress(0);

        // "pito" defaults to true when unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String string = getResources().getString(R.string.pausa);
            String playExercise = ejercicioNext;

            ttsManager.initQueue(string + playExercise);
        }

        Fragment fragment = new P7();
        loadFragment(fragment);

    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here, so this must run while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
