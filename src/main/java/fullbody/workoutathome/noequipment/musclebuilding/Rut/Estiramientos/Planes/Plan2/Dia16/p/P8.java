/*
 * Shows a rest countdown built from the Dia16 entries numbered 08: it fills the layout with that
 * title and GIF, then counts Dia16.timePause seconds down in 100 ms ticks on a timer text and a
 * progress bar. When the time runs out it may whistle and announce the name, then swaps in M8. The
 * fields isPaused, isCanceled and timeRemaining are shared by the lifecycle callbacks, the button
 * listeners and the timers. Setting either flag makes the running timer cancel itself on its next
 * tick, and timeRemaining lets the continue button start a fresh timer where the last one stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.fragments.M8;

//Dia 16
//Pause
public class P8 extends Fragment {

    /**
     * ejercicio0Name holds the Dia16 entry numbered 07 and is only spoken by the left button; the
     * other four hold entry 08 and fill the title, the GIF and the detail screen extras.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Pause length in whole seconds, parsed from Dia16.timePause; it sets the timer length and is
     * the base of the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button, the info area, the navigation buttons and onPause; each timer
     * checks it on every tick and cancels itself once it is true, so a pause takes effect within
     * one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so the timer left behind stops before it can call
     * loadFragment again after navigation.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled; continue starts its new timer
     * from this value, so pausing with 12400 ms left resumes at 12400 ms.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //Declaramos las variables
        ejercicio0Name = Dia16.ejercicio07;
        ejercicioName = Dia16.ejercicio08;
        ejercicioDesc = Dia16.desc08;
        ejercicioGif = Dia16.gif08;
        ejercicioVideo = Dia16.video08;

        TextView textViewTit  = (TextView) v.findViewById(R.id.titulo);
        textViewTit.setText(ejercicioName);
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView imageView = v.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer8 icon with color_rojo_dark and sets its layout height to 100 pixels
        // before the first layout pass.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;
        // Final local copies are captured by the info listener below and sent as the extras
        // titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;
        final LinearLayout visibleLayout = (LinearLayout) v.findViewById(R.id.info);
        visibleLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Opening the detail screen stops the countdown as well as the GIF; only the
                // continue button starts it again.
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

        TextView textViewPausa = (TextView) v.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Declaramos el tiempo de pausa
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite end as its progress falls
        // toward 0.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds converted to milliseconds for the first timer, e.g. 30 s gives 30000 ms.
        long duration2 = duration * 1000;


        //Iniciamos los bottones
        ImageView imageView1 = v.findViewById(R.id.pausa);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only sets the flag; the running timer notices it on its next tick and
                // cancels, leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stringName = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringName);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before replacing the fragment so the running countdown stops
                // instead of later calling loadFragment(new M8()) over M7.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stringName = ejercicio0Name;
                    ttsManager.initQueue(stringName);
                }
                loadFragment(new M7());
            }
        });


        ImageView rigth = v.findViewById(R.id.right);
        rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags are set first so the old countdown cannot run its own onFinish and replace
                // the fragment a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stringName = ejercicioName;
                    ttsManager.initQueue(stringName);
                }

                loadFragment(new M8());
            }
        });

        ImageView contonuar = v.findViewById(R.id.continuar);
        contonuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue clears both flags and resumes the GIF before starting a new timer, so
                // that timer's first tick is not cancelled at once.
                if (sharedPref.getBoolean("voz", true)) {
                    String stringName = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringName);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer repeats the original tick logic from timeRemaining, but its
                // onFinish only replaces the screen with M8, without the whistle or the spoken
                // name.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the pause still left, in percent: with
                            // duration 30 the divisor is 300, so 15000 ms left gives 50 and 0 ms
                            // gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M8());
                    }

                }.start();
            }
        });

        // The first countdown starts as soon as the view is created; the text shows whole seconds
        // left, truncated, so 2999 ms displays 2.
        new CountDownTimer(duration2, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the announcement each depend on their own preference, pito and
                // voz, and both are on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String stringName = ejercicioName;
                    ttsManager.initQueue(stringName);
                }
                // The last tick can leave the bar above 0, so it is emptied here before the swap.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the GIF; after onPause the countdown stays stopped until continue
        // is pressed.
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
        // Leaving the foreground sets isPaused, so the countdown stops on its next tick instead of
        // running out in the background.
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Replaces whatever sits in content_main with the given fragment; getActivity() must be
     * non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }


}
