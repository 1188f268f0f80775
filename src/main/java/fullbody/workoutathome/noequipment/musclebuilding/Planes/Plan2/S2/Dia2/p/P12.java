/*
 * Runs the rest countdown before exercise twelve of this day's routine. It reads the previous and
 * upcoming exercise data from static fields of Dia02ActTime, shows the title and animated gif, and
 * counts the pause down while a progress bar drains. When time runs out it may whistle and speak
 * the exercise name, then replaces itself with M12 in the host activity. The isPaused and
 * isCanceled flags are shared by the timers, the buttons and onPause: setting either stops the
 * running timer at its next tick, and continue clears both and starts a new timer from
 * timeRemaining. The left and right buttons load M11 or M12 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.p;

import android.annotation.SuppressLint;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P12 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Each timer checks these on every tick, and a true value makes that timer cancel itself. They
     * are the only way the buttons and lifecycle callbacks stop the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Holds the remaining milliseconds from the latest tick, and continue resumes from this value.
     * It can lag the true remaining time by up to one 100 ms tick.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when stepping back. The other fields
     * describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are copied from static fields, so Dia02ActTime must have filled them before
        // this view is created.
        ejercicio0Name = Dia02ActTime.ejercicio11;
        ejercicioName = Dia02ActTime.ejercicio12;
        ejercicioDesc = Dia02ActTime.desc12;
        ejercicioGif = Dia02ActTime.gif12;
        ejercicioVideo = Dia02ActTime.video12;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Tints the ejer12 image red and sets its height to 100 raw pixels, not dp. The existing
        // params object is changed before the first layout, so no extra layout request is made.
        ImageView ejercicio = view.findViewById(R.id.ejer12);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        params.height = 100;

        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            // Opening the details stops the gif and the countdown. When the user comes back,
            // onStart restarts the gif, but the timer stays stopped until continue is pressed.
            @Override
            public void onClick(View clickedView) {
                // Open the exercise details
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

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        // "voz" and "pito" are read with a default of true, so speech and the whistle stay on
        // unless the preference is stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is whole seconds as text. A non-numeric value throws NumberFormatException
        // here.
        duration = Integer.parseInt(Dia02ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes the shrinking fill move back toward the opposite end.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int and then widened. For example, a 30-second pause gives
        // 30000 ms.
        long millisecondsDuration = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            // Pause only sets the flag. The active timer sees it within one 100 ms tick, cancels,
            // and leaves timeRemaining at its last value.
            @Override
            public void onClick(View v) {
                // Action to be performed when ImageView is clicked
                gifImageView.stopAnimation();

                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String frase = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(frase);

                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            // Setting both flags makes the running timer cancel on its next tick, so the countdown
            // stops before the fragment is replaced.
            @Override
            public void onClick(View v) {
                // Action to be performed when ImageView is clicked
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Steps back, so the spoken name is the previous exercise's.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            // Skips the rest of the pause and opens the exercise at once, speaking its name but
            // with no whistle.
            @Override
            public void onClick(View v) {
                // Action to be performed when ImageView is clicked
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            // Resumes from timeRemaining with a new timer. Its onFinish loads M12 without the
            // whistle or spoken name that the first timer's onFinish gives.
            @Override
            public void onClick(View v) {
                // Action to be performed when ImageView is clicked
                if(sharedPref.getBoolean("voz", true)){
                    String frase = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(frase);

                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                long currentTimeRemaining = timeRemaining;
                new CountDownTimer(currentTimeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(isPaused == true || isCanceled == true){
                            cancel();
                        }else {
                            // Shows whole seconds, truncated: 14900 ms shows 14.
                            textView.setText("" + (String.valueOf(millisUntilFinished / 1000)));
                            // calulate the amount of progress till current time.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // progress is the remaining time as a percentage of the pause. With
                            // duration 30 and 15000 ms left, 15000 / (30 * 10) = 50.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {
                        Fragment fragment = new M12();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Starts as soon as the view is created and runs for the full pause length.
        new CountDownTimer(millisecondsDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused == true || isCanceled == true){
                    cancel();
                }else {
                    // Same display and progress arithmetic as the resumed timer.
                    textView.setText("" + (String.valueOf(millisUntilFinished / 1000)));
                    // calulate the amount of progress till current time.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // Plays the whistle only when the stored "pito" flag allows it.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Clears the bar, because the last tick may have left a nonzero value.
                progressBar.setProgress(0);
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        }.start();



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here. The countdown can only be resumed through continue.
        gifImageView.startAnimation();
        // Start the animation when the fragment becomes visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
        // Stop the animation when the fragment is not visible
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the animation when the fragment is paused
        gifImageView.stopAnimation();
        // Stops the countdown when the fragment leaves the foreground. Nothing restarts it
        // automatically.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the host activity. It calls getActivity, so
     * this fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
