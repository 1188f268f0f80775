/*
 * Runs one timed cool-down exercise: it shows exercise six's title and GIF from CoolEnt07's static
 * fields, counts down CoolEnt07.timeSerie seconds on a text label and a reversed progress bar,
 * then whistles, announces the next exercise and replaces itself with P7. A running CountDownTimer
 * is stopped only through the shared isPaused and isCanceled flags, which each tick checks before
 * cancelling itself. timeRemaining keeps the last remaining milliseconds so continuar can start a
 * fresh timer from that point. The left and right buttons jump to P6 or P7 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.CoolEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p.P7;

public class M6 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    private int duration;
    private TTSManager ttsManager = null;
   private GifImageView gifImageView;

   String ejercicio;
   String desc;
   String gif;
   String video;
   String ejercicioNext;


    /**
     * Set by the pause button, the info button, onPause and both skip buttons, and cleared only by
     * continuar; a timer that finds it true on its next tick cancels itself, so a pause takes
     * effect within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through left or right, so a timer still ticking stops updating this
     * screen while it is being replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick; continuar restarts from this value, which is
     * still 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads exercise six from CoolEnt07 each time the view is created, plus exercise seven's
        // name for the "next" announcements.
        ejercicio = CoolEnt07.ejercicio06;
        desc = CoolEnt07.desc06;
        gif = CoolEnt07.gif06;
        video = CoolEnt07.video06;
        ejercicioNext = CoolEnt07.ejercicio07;

        TextView text = rootView.findViewById(R.id.titulo);
        text.setText(ejercicio);

       gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Sets ejer6's image to ic_tool_8 and its height to 100 pixels; changing the layout params
        // here, before the first layout pass, needs no requestLayout call.
        ImageView ejer6 = rootView.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_tool_8);
        ejer6.getLayoutParams().height = 100;

        // Final copies let the anonymous listener below pass these values to DetailActCls as
        // intent extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses both the GIF and the countdown, which stays
                // stopped after returning until continuar is pressed.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //ejecucion
        duration = Integer.parseInt(CoolEnt07.timeSerie);


        ImageView cont = rootView.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing both flags lets the new timer tick; a timer that already cancelled
                // itself stays stopped.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));



                            // Remaining time as a percentage of the whole set, where duration
                            // comes from parsing timeSerie and must be above 0 to avoid dividing
                            // by zero: with duration 20 the divisor is 200, so 20000 ms gives 100,
                            // 10000 ms gives 50 and 199 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference, true when unset, gates every spoken cue.
                if (sharedPref.getBoolean("voz", true))
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();


                if (sharedPref.getBoolean("voz", true))
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                // Only the flag changes here; the running timer sees it on its next tick and
                // cancels itself.
                isPaused = true;

            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before the switch so the running timer stops touching this
                // screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicio);

                // Goes back to P6 after speaking this exercise's own name.
                P6 fragment = new P6();
                loadFragment(fragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead speaks the next exercise and leads to P7, the same screen a
                // finished countdown opens.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);

                P7 fragment = new P7();
                loadFragment(fragment);
            }
        });


        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes the falling progress value shrink it from the
        // opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Created after the listeners are set, which is enough because they only use it on a click
        // or when the countdown ends.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

            // Started last, once progressBar, textView, sharedPref and ttsManager are all
            // assigned, because its ticks and onCountdownFinish use them; it runs duration * 1000
            // ms, ticking every 100 ms.
            new CountDownTimer(duration * 1000, 100) {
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

                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment becomes visible; the countdown resumes only
        // through continuar.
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
        // Leaving the screen pauses the countdown, so the running timer cancels itself on its next
        // tick.
        isPaused = true;
    }

    private void onCountdownFinish()
    {
        // Empties the bar, since the last tick can leave a small value on it.
        progressBar.setProgress(0);
        // The "pito" preference, true when unset, gates the end whistle.
        if(sharedPref.getBoolean("pito", true )){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true))
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);

        // Moves on to P7, the same target as the right button.
        P7 fragment = new P7();
        loadFragment(fragment);
    }

    // Cambia de Fragment
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // No addToBackStack call is made, so the replaced fragment is not kept for the back
        // button; getActivity() must be non-null, so this only works while the fragment is
        // attached.
        fragmentTransaction.commit(); // save the changes
    }
}
