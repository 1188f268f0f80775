/*
 * Shows a countdown rest screen before exercise 11, whose name, description, gif and video come
 * from static Dia11 fields. When the rest ends it whistles, speaks the name and swaps itself for
 * M11. onCreateView starts a CountDownTimer immediately, and the buttons control it only through
 * the shared fields isPaused, isCanceled and timeRemaining. Each tick checks those flags and
 * cancels its own timer when either is set. The continue button then starts a new timer from the
 * saved milliseconds. The left arrow goes back to M10 and the right arrow skips to M11, and both
 * stop the countdown first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w.M11;

public class P11 extends Fragment {


    /**
     * Copied from Dia11 in onCreateView; ejercicio0Name is exercise 10's name, which is spoken
     * when going back.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;


    private TextView textView;
    private ProgressBar progressBar;

    private SharedPreferences sharedPref;
    /**
     * Rest time in seconds from Dia11.timePause; it sets the first timer's length and the divisor
     * for progress.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * While it is true, the next tick of any running timer cancels that timer instead of updating
     * the countdown.
     */
    private boolean isPaused = false;
    /**
     * Set by both arrows so the abandoned timer stops before its onFinish could load another
     * fragment; the continue button resets it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved at each unpaused tick; it is the starting length of any resumed
     * timer.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;


    public P11() {
        // Required empty public constructor
    }

    /**
     * Sets up the view and starts the countdown; the listeners and timer callbacks registered here
     * all work on the fields above.
     */
    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {

        View rootView = paramLayoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause, paramViewGroup, false);

        // Entry 10 is the exercise before this rest screen, and entry 11 is the one shown next.
        ejercicio0Name = Dia11.ejercicio10;
        ejercicioName = Dia11.ejercicio11;
        ejercicioDesc = Dia11.desc11;
        ejercicioGif = Dia11.gif11;
        ejercicioVideo = Dia11.video11;


        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Tints this screen's ejer11 marker dark red and sets it to 100 pixels high before layout.
        ImageView ejer11 = rootView.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer11.getLayoutParams().height = 100;
        // Local copies that the info listener captures for the detail intent.
        String titulo2 = ejercicioName;
        String desc2 = ejercicioDesc;
        String gif2 = ejercicioGif;
        String video2 = ejercicioVideo;

        LinearLayout info2 = rootView.findViewById(R.id.info);
        info2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details pauses the rest timer; it stays paused after returning until
                // continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });


        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not an integer string makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar empties toward the other end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Must be initialised here before any handler queues speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, a duration of 20 gives 20000 ms.
        long mTimerMilliSecond = (duration) * 1000;


        ImageView pause = rootView.findViewById(R.id.pausa);

        // Pausing sets the flag; the live timer notices on its next 100 ms tick and cancels, so
        // timeRemaining keeps the last unpaused value.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech plays only while the "voz" preference is true, which is its default.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //WeiterButton
        // Create anonymous instances of CountdTimer from the button's onClick method
        ImageView weiter = rootView.findViewById(R.id.continuar);

        // Continue does not restart the old timer; it builds a new one that runs for the saved
        // timeRemaining.
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resume the countdown from where it was paused
                long mTimerMilliSecond2 = timeRemaining;
                new CountDownTimer(mTimerMilliSecond2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // This flag check is the only way a pause or an arrow stops this timer.
                        if (!isPaused && !isCanceled) {

                            // Shows seconds left, truncated: 19950 ms shows 19.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 20000 ms gives 100, 10000 ms
                            // gives 50 and 0 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // The resumed path goes to M11 without the whistle, the spoken name or
                        // zeroing the bar.
                        Fragment newFragment;
                        newFragment = new M11();
                        loadFragment(newFragment);
                    }
                }.start();

            }


        });


        // The initial full-length countdown, started before any button can be pressed.
        new CountDownTimer(mTimerMilliSecond, 100) {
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

                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of exercise 11 as the screen moves on to it.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // The final tick may leave a nonzero value, so the bar is cleared here.
                progressBar.setProgress(0);


                Fragment newFragment;
                newFragment = new M11();
                loadFragment(newFragment);
            }
        }.start();


        //-----------
        ////left
        //-----------
        ImageView arrowLeft = rootView.findViewById(R.id.left);

        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the still-running timer cancels on its next tick and never
                // reaches onFinish to load M11 over M10.
                isPaused = true;
                isCanceled = true;

                Fragment newFragment;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces exercise 10, the one being returned to.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                newFragment = new M10();
                loadFragment(newFragment);

            }
        });

        //-----------
        ////right
        //-----------
        ImageView arrowRight = rootView.findViewById(R.id.right);

        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops the countdown the same way, then jumps to M11 early, skipping the whistle.
                isPaused = true;
                isCanceled = true;

                Fragment newFragment;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                newFragment = new M11();
                loadFragment(newFragment);

            }
        });


        return rootView;
    }

    /**
     * Only the gif resumes on becoming visible; the timer's pause state is left as it was.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The onStart() method gets called when the fragment is visible to the user
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The onStop() method gets called when the fragment is no longer visible to the user
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The onPause() method gets called when the fragment is no longer active
        gifImageView.stopAnimation();
        // Marks the countdown paused when the fragment loses focus, so it stops on its next tick
        // rather than advancing unseen.
        isPaused = true;
    }


    /**
     * Swaps the fragment in the host activity's content_main container; it needs the fragment to
     * still be attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
