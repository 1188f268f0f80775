/*
 * Shows a rest countdown that previews the exercise held in Time02Act's ejercicio06, desc06, gif06
 * and video06 fields, then replaces itself with M6 when time runs out. onCreateView reads those
 * static fields, builds the views and starts a CountDownTimer of Time02Act.timePause seconds that
 * updates the timer text, the progress bar and timeRemaining every 100 ms. The button handlers and
 * onPause share the isPaused and isCanceled flags with the timers: setting either flag makes a
 * running timer call cancel() on its next tick. The continue button then starts a fresh timer from
 * the last saved timeRemaining. The left and right buttons jump to M5 or M6 through loadFragment,
 * first speaking a name when the "voz" preference allows.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.Time02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.w.M6;

public class P6 extends Fragment
{
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, and also the base of the divisor that turns remaining
     * milliseconds into a 0 to 100 progress value.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button restarts the
     * countdown from this value, so every live tick must store it.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is read from Time02Act.ejercicio05 and spoken by the left button; the other
     * four describe the exercise shown on this screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc;

    public P6(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
    {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Time02Act.ejercicio05;
        ejercicioName = Time02Act.ejercicio06;
        ejercicioDesc = Time02Act.desc06;
        ejercicioGif = Time02Act.gif06;
        ejercicioVideo = Time02Act.video06;


        TextView nameEjercicio = rootView.findViewById(R.id.titulo);
        nameEjercicio.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = rootView.findViewById(R.id.ejer6);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(
                getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Sets a raw pixel height on the already inflated icon; the new value takes effect at the
        // next layout pass.
        ejerImage.getLayoutParams().height = 100;

        // Final copies for the anonymous info listener, which can only capture effectively final
        // locals; they hold the values read when the view was created.
        final String titu = ejercicioName ;
        final String des = ejercicioDesc ;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Stops the animation and sets isPaused so the countdown cancels itself while the
                // detail screen is open; only the continue button restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intentDetailsAct = new Intent(getContext(), DetailActCls.class);
                intentDetailsAct.putExtra("titulo", titu);
                intentDetailsAct.putExtra("desc", des);
                intentDetailsAct.putExtra("gif", g);
                intentDetailsAct.putExtra("video", v);
                startActivity(intentDetailsAct);
            }});

        TextView textPause = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        //Sound
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //data
        duration = Integer.parseInt(Time02Act.timePause); // recoge el tiempo de pausa configurado en segundos
        //inicializa el progressBar
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar fills from the opposite end as its value changes.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        //voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration comes from parsing Time02Act.timePause, which throws NumberFormatException if
        // it is not an integer; a timePause of "30" gives 30000 ms here.
        long totalTime = duration * 1000;
        //BOTONES
        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                gifImageView.stopAnimation();
                // Pausing only sets the flag; the timer sees it on its next tick, cancels itself
                // and leaves timeRemaining at the last live value.
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)){
                    String playText =  getResources().getString(R.string.sn_pause); //pausa
                    ttsManager.initQueue(playText);
                }
            }});

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Both flags are set before navigating so this fragment's timer cancels itself on
                // its next tick instead of updating views after the replacement.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true))
                {
                    String playText = ejercicio0Name; //ejercicio anterior
                    ttsManager.initQueue(playText);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true))
                {
                    String playText = ejercicioName; //siguiente ejercicio
                    ttsManager.initQueue(playText);
                }
                // Same target as the timer's own finish, so skipping ahead lands where waiting
                // would.
                loadFragment(new M6());
            }
        });

        ImageView next = rootView.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(sharedPref.getBoolean("voz",true)){
                    String playText = getResources().getString(R.string.sn_weiter);;
                    ttsManager.initQueue(playText);
                }

                gifImageView.startAnimation();
                // Flags are cleared before the new timer starts so its first tick is not treated
                // as paused.
                isPaused = false;
                isCanceled = false;

                final long remainingTime = timeRemaining;

                // A new timer is built from timeRemaining rather than reusing the first one; with
                // duration 30, resuming at 12000 ms shows 12 and progress 12000 / 300 = 40.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(!isPaused && !isCanceled){
                            // Integer division truncates, so 12999 ms still shows 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel(); }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path plays no whistle or voice
                        // before replacing the fragment.
                        loadFragment(new M6());
                    }

                }.start();
            }
        });

        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

              // On the first tick after either flag is set, the timer calls cancel() and skips the
              // view updates for that tick.
              if(!isPaused && !isCanceled){

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the remaining time as a percentage: with duration 30, 15000 ms / 300 =
                    // 50, and the full 30000 ms gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish()
            {
                // Whistle and voice each follow their own preference, and both default to on when
                // the key has never been saved.
                if(sharedPref.getBoolean("pito",true))
                {
                    SoundPool.playWhistle(getContext());
                }
                //voz
                if(sharedPref.getBoolean("voz",true))
                {
                    // Speaks the name of the exercise previewed on this screen.
                    String playText= ejercicioName ;
                    ttsManager.initQueue(playText);
                }

                // value=0
                progressBar.setProgress(0);

                // Load the next fragment when the timer is finished
                loadFragment(new M6());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Restarts only the animation; if onPause set isPaused, the countdown stays stopped until
        // continue is tapped.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen, for example for the detail activity, halts the countdown, and it
        // does not resume by itself when the fragment returns.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment)
    {
        // Swaps the fragment inside R.id.content_main of the host activity; it relies on
        // getActivity() returning that host, so it must run while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement to run later on the main thread rather than performing
        // it at once.
        transaction.commit();
    }
}
