/*
 * Counts down a pause before the exercise whose name, description, gif and video M05Act keeps in
 * its 06 fields, and keeps the 05 name for the way back. A timer of M05Act.timePause seconds
 * starts as soon as the view is built. Every 100 ms it writes the seconds left, the progress bar
 * and timeRemaining. When it runs out it may whistle and speak the next name, then swaps in M6.
 * Pause, the info panel and onPause set isPaused, which makes the running timer cancel itself, and
 * Continue starts a new timer from timeRemaining. The arrows set both flags and jump to M5 or M6
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.M05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.countdown.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.countdown.M6;

public class P6 extends Fragment {
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Name of the exercise before this pause, spoken when Left goes back to M5.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioName;
    String ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Pause length in whole seconds; it gives both the timer length and the progress divisor.
     */
    private int duration;
    /**
     * Checked on every tick of whichever timer is running, and a set flag makes that tick cancel
     * the timer. Pause, info, Left, Right and onPause set it, and only Continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by Left and Right, which leave this screen; cleared by Continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick, and Continue starts its timer from this value. If
     * Continue is pressed before any tick has run, it starts a 0 ms timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Read once when the view is created, so later changes to M05Act's static fields do not
        // reach this screen.
        ejercicio0Name = M05Act.ejercicio05;
        ejercicioName = M05Act.ejercicio06;
        ejercicioDesc = M05Act.desc06;
        ejercicioGif = M05Act.gif06;
        ejercicioVideo = M05Act.video06;


        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        // Glide loads ejercicioGif into gifImageView, bound to this fragment's lifecycle through
        // with(this).
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer6 icon with the red dark tint; the height of 100 is in pixels, not dp.
        ImageView imageViewBack2 = v.findViewById(R.id.ejer6);
        imageViewBack2.setImageResource(R.drawable.ic_ejercicios);
        imageViewBack2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams3 = imageViewBack2.getLayoutParams();
        layoutParams3.height = 100;

        // Local copies captured by the info click listener below.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v1 = ejercicioVideo;

        LinearLayout linearLayout2 = v.findViewById(R.id.info);
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Stops the gif and the countdown before DetailActCls opens, so the pause does not
                // run out while the details are shown.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }

        });


        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a whole number of seconds; Integer.parseInt throws
        // NumberFormatException for text such as "20s".
        duration = Integer.parseInt(M05Act.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());


        // Seconds to milliseconds, e.g. a timePause of 20 gives 20000.
        long miliseconds = duration * 1000;

        ImageView btnPause = v.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the running timer stops itself on its next tick.
                isPaused = true;
                // The voz preference defaults to true, so speech is on until it is turned off.
                if (sharedPref.getBoolean("voz", true)) {

                    String mText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mText);
                }
            }
        });

        ImageView btnLeft = v.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels itself on its next tick after
                // this screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the 05 exercise name before going back to M5.
                    String mText = ejercicio0Name;
                    ttsManager.initQueue(mText);
                }
                loadFragment(new M5());


            }
        });

        ImageView btnRight = v.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause: the timer is stopped as for Left and the next
                // exercise is announced at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mText = ejercicioName;
                    ttsManager.initQueue(mText);
                }
                loadFragment(new M6());

            }
        });


        ImageView btncontinue = v.findViewById(R.id.continuar);
        btncontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String mText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mText);
                }

                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks run instead of cancelling on the
                // first one.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last tick's value: pausing at 12345 ms left restarts with 12345
                // ms, and the text shows 12.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Si el cronómetro está en pausa o se ha cancelado, detenerlo
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        // Actualizar el texto del TextView
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Actualizar el progreso del ProgressBar
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // Time left in hundredths of the full pause: with duration 20 the divisor
                        // is 200, so 15000 ms left gives 75 and 20000 gives 100.
                        progressBar.setProgress(progress);

                        // Actualizar el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }

                    // Unlike the first timer's finish, this one plays no whistle or speech and
                    // only swaps in M6.
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });


        // Starts as soon as the view is built, so the pause is already running before any button
        // is touched.
        new CountDownTimer(miliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                // Si el cronómetro está en pausa o se ha cancelado, detenerlo
                if (isPaused || isCanceled) {
                    // cancel() stops this timer object; resuming always builds a new timer from
                    // timeRemaining instead of restarting this one.
                    cancel();
                    return;
                }

                // Actualizar el texto del TextView
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Actualizar el progreso del ProgressBar
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Actualizar el tiempo restante
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                // pito also defaults to true and controls the whistle, while voz controls speaking
                // the next exercise name.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String mText = ejercicioName;
                    ttsManager.initQueue(mText);
                }

                // Empties the bar before M6 replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M6());


            }
        }.start();

        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif when the screen returns, but isPaused stays as onPause left it, so the
        // countdown resumes only through Continue.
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
        // Leaving the screen, including for DetailActCls, pauses the countdown through the same
        // flag as the Pause button.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main of the host activity; getActivity() is
     * dereferenced, so the fragment must still be attached when a timer or button calls this.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
