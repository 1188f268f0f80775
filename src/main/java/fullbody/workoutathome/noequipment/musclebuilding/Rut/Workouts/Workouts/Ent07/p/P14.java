/*
 * Shows the rest countdown that comes before exercise 14. It reads exercise 14's name,
 * description, GIF and video, and exercise 13's name, from static fields of Ent07Activity. A
 * CountDownTimer ticks every 100 ms and updates the seconds label, the progress bar and
 * timeRemaining. Pause, info and onPause set isPaused, and the next tick cancels the timer itself.
 * Continuar starts a fresh timer from timeRemaining. The screen ends by replacing itself with M13
 * (back) or M14 (skip or time up), and speaks through TTSManager when the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.Ent07Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.w.M14;

public class P14 extends Fragment {

    /**
     * Name of the exercise before this rest; the back button speaks it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Neither flag stops a timer directly; every onTick checks them and calls cancel() on the next
     * tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Rest length in whole seconds, used for the timer length and as the divisor in the progress
     * formula.
     */
    private int duration;

    /**
     * Milliseconds left at the last tick that was not paused; continuar restarts from this value,
     * and it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 13 is the previous exercise and 14 is the one that follows this rest, matching the
        // M13 and M14 targets below.
        ejercicio0Name = Ent07Activity.ejercicio13;
        ejercicioName = Ent07Activity.ejercicio14;
        ejercicioDesc = Ent07Activity.desc14;
        ejercicioGif = Ent07Activity.gif14;
        ejercicioVideo = Ent07Activity.video14;

        TextView tvNameEj = (TextView) rootView.findViewById(R.id.titulo);
        tvNameEj.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer14 marker and sets its height to 100 pixels, picking out this step among
        // the layout's exercise markers.
        ImageView ejerImageView = (ImageView) rootView.findViewById(R.id.ejer14);
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);
        ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        ejerImageView.getLayoutParams().height = 100;

        // Final copies captured by the info click listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout button = (LinearLayout) rootView.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen counts as a pause, so the countdown stops at its next
                // tick and needs continuar to go on.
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

        TextView textViewPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Ent07Activity.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated half a turn so that, as progress falls, the bar empties from the opposite end.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration*1000 is computed as an int and then widened; for example, a timePause of "20"
        // gives 20000 ms.
        final long millisInFuture = duration*1000;

        ImageView pausa = (ImageView)rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {
                gifImageView.stopAnimation();
                isPaused = true;

                // If "voz" was never stored, getBoolean returns true, so speech is on by default.
                if(sharedPref.getBoolean("voz", true)) //buscar si tiene voz
                {
                    String sn_title = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_title);
                }
            }
        });

            //retroceso, poner fragment de ejer13

            ImageView left = (ImageView) rootView.findViewById(R.id.left);
            left.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    //garantiza que si el counttimer termina se cancele
                    isPaused = true;
                    isCanceled = true;

                    //buscar si tiene voz
                    if (sharedPref.getBoolean("voz", true)) {

                        String sn_title = ejercicio0Name;

                        ttsManager.initQueue(sn_title);
                    }

                    // Setting isCanceled first keeps the old timer from reaching onFinish and
                    // loading M14 over M13.
                    Fragment fragment = new M13();
                    loadFragment(fragment);
                }
            });

            //adelanto, poner fragment de ejer14

            ImageView right = (ImageView) rootView.findViewById(R.id.right);
            right.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    //garantiza que si el counttimer termina se cancele
                    isPaused = true;
                    isCanceled = true;

                    //buscar si tiene voz
                    if (sharedPref.getBoolean("voz", true)) {

                        // Skipping ahead announces the coming exercise, the same line that
                        // onFinish speaks.
                        String sn_title = ejercicioName;

                        ttsManager.initQueue(sn_title);
                    }

                    Fragment fragment = new M14();
                    loadFragment(fragment);
                }
            });

            //reanudar cronometro y ejercicio
            ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
            continuar.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    //buscar si tiene voz
                    if (sharedPref.getBoolean("voz", true)) //buscar si tiene voz
                    {
                        String sn_title = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(sn_title);
                    }

                    gifImageView.startAnimation();
                    isPaused = false;
                    isCanceled = false;

                    // The value is taken from the last tick before the pause, so up to about 100
                    // ms of rest can be counted twice.
                    long milliseconds = timeRemaining;

                    // The resumed timer's onFinish goes straight to M14 with no whistle or spoken
                    // name, unlike the first timer.
                    new CountDownTimer(milliseconds, 100) {

                        @Override
                        public void onTick(long milliseconds) {

                            if (isPaused || isCanceled) {
                                cancel();

                            } else {
                                String millis = String.valueOf(milliseconds/1000);

                                textView.setText(millis);

                                // Equal to milliseconds*100/(duration*1000), a 0–100 share of the
                                // full rest; for example, 15000 ms left of 30 s gives 15000/300 =
                                // 50.
                                int p = (int) (milliseconds / (duration * 10));

                                progressBar.setProgress(p);
                                timeRemaining = milliseconds;

                            }

                        }

                        @Override
                        public void onFinish() {

                            // Same target as the first timer's finish, so the flow goes on to
                            // exercise 14.
                            Fragment fragment = new M14();
                            loadFragment(fragment);
                        }
                    }.start();
                }
            });

            // Starts as soon as the view is created; the screen counts down until a button or
            // onPause sets a flag.
            new CountDownTimer(millisInFuture,100) {

                @Override
                public void onTick(long milliseconds) {

                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        // Integer division cuts off the fraction, so 9950 ms shows "9".
                        String millis = String.valueOf(milliseconds/1000);

                        textView.setText(millis);

                        int p = (int) (milliseconds / (duration * 10));

                        progressBar.setProgress(p);

                        timeRemaining = milliseconds;

                    }

                }

                // The whistle and the spoken name run before the fragment swap.
                @Override
                public void onFinish() {

                    //pitar
                    //prendido o apagado pitar
                    //buscar si tiene pito
                    if(sharedPref.getBoolean("pito", true))
                    {
                        //start sound
                        SoundPool.playWhistle(getContext());
                    }

                    //buscar si tiene voz
                    if(sharedPref.getBoolean("voz", true)) {

                        String sn_title = ejercicioName;

                        ttsManager.initQueue(sn_title);
                    }

                    // The last tick can leave a small positive value, so the bar is cleared
                    // explicitly.
                    progressBar.setProgress(0);

                    Fragment fragment = new M14();
                    loadFragment(fragment);

                }
            }.start();

        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continuar is
        // pressed.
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
        // Leaving the screen pauses the countdown as well as the animation.
        isPaused = true;
    }


    /**
     * Replaces whatever sits in R.id.content_main of the host activity, which drops this fragment.
     */
    public void loadFragment(Fragment fragment) {
        //load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
