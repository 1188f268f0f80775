/*
 * Runs the countdown screen shown before one exercise of the Dia19 sequence. It shows the
 * exercise's name and animation, counts down the pause length read from Dia19.timePause, and then
 * replaces itself with M14. The timers, the button handlers and the lifecycle callbacks share the
 * isPaused, isCanceled and timeRemaining fields. Each tick checks the two flags and cancels its
 * timer once either is set, and it stores the remaining time so the continue button can start a
 * fresh timer from that point. The left and right buttons leave early for M13 or M14, first
 * speaking an exercise name when voice is enabled.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.w.M14;

public class P14 extends Fragment {
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, also used as the divisor that turns remaining milliseconds
     * into a progress value.
     */
    private int duration;
    /**
     * Set by the pause and info buttons, the navigation buttons and onPause. A running timer reads
     * it on each tick and cancels itself, so a pause takes effect at the timer's next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment; the continue button clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, and zero until the first tick updates it.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Filled from Dia19 statics in onCreateView. ejercicio0Name comes from the entry numbered one
     * lower than the others and is spoken only by the left button.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Data Recibida
        ejercicio0Name = Dia19.ejercicio13;
        ejercicioName = Dia19.ejercicio14;
        ejercicioDesc = Dia19.desc14;
        ejercicioGif = Dia19.gif14;
        ejercicioVideo = Dia19.video14;


        //Titulo
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Gif
        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the animation from the string in Dia19.gif14 asynchronously. Playback is
        // then started and stopped through the GifImageView calls in the handlers and lifecycle
        // methods.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Imagen
        ImageView imagen = v.findViewById(R.id.ejer14);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and takes effect at the view's first layout, because the view is
        // not attached yet.
        imagen.getLayoutParams().height = 100;

        //Info
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v0 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {

                // Opening the detail screen stops the animation and pauses the countdown. On
                // return, onStart restarts the animation, but the countdown stays paused until
                // continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v0);

                startActivity(i);
            }
        });


        //Preparate
        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if Dia19.timePause is not a plain integer,
        // which stops the view from being created.
        duration  = Integer.parseInt(Dia19.timePause);

        //progress bar
        progressBar = v.findViewById(R.id.progressBar);
        // Turned half a turn so that, as the progress value falls toward zero, the bar empties
        // from the opposite end.
        progressBar.setRotation(180.0f);
        //timer
        textView = v.findViewById(R.id.timer);

        // One TTSManager queues every spoken message from this fragment. init needs a Context, so
        // it runs here, while the fragment is attached.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Timer
        long timeInMilliseconds = duration * 1000;


        //BOTONES
        //Pausa
        ImageView pausa = v.findViewById(R.id.pausa);
        // Pause only stops the animation and sets the flag. The running timer sees the flag at its
        // next tick and cancels, which keeps the last timeRemaining.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;


                // The voz preference defaults to true, so speech stays on unless it was saved as
                // false.
                if (sharedPref.getBoolean("voz", true)) {

                    String f = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(f);

                }

            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;

                // Both flags are set before replacing the fragment so that the running timer
                // cancels on its next tick instead of reaching onFinish and loading M14.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String nombre = ejercicio0Name;
                    ttsManager.initQueue(nombre);
                }

                loadFragment(new M13());
            }
        });
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                isPaused = true;

                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }

                // Skipping goes to the same M14 the countdown loads when it ends, but without the
                // whistle.
                loadFragment(new M14());

            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {

                    String f = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(f);

                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // The old timer has already cancelled itself, so resuming builds a new timer from
                // the saved remaining time. Its ticks update the same fields the first timer did.
                long nResume =  timeRemaining;


                new CountDownTimer(nResume, 100) {

                    @Override
                    public void onTick(final long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        }

                        else {


                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same formula as the first timer, so the bar continues from
                            // where it stopped.
                            int progress = (int) (millisUntilFinished   / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;


                        }

                    }

                    @Override
                    public void onFinish() {


                        // This resumed timer loads M14 without the whistle or spoken name that the
                        // first timer's onFinish plays.
                        loadFragment(new M14());
                    }


                }.start();
            }
        });


        // Starts counting as soon as the view is created, ticking every 100 ms.
        new CountDownTimer(timeInMilliseconds, 100) {

            @Override
            public void onTick(final long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                }

                else {


                    // The displayed seconds are truncated: 12900 ms left shows 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining ms divided by duration*10 is the percentage of the pause still
                    // left. With duration 30 the total is 30000 ms, and at 12000 ms left the value
                    // is 12000 / 300 = 40.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;


                }

            }

            @Override
            public void onFinish() {
                // The pito preference also defaults to true. The whistle plays before the exercise
                // name is queued for speech.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }

                // Sets the bar to empty explicitly, because the last tick may have left a small
                // nonzero value. For example, with duration 5, 100 ms left gives 100 / 50 = 2.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }


        }.start();



        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation whenever the fragment becomes visible again, but leaves the
        // countdown as it was.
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
        // Marks the countdown paused when the fragment leaves the foreground, so the timer cancels
        // on its next tick. It only runs again through the continue button.
        isPaused = true;
    }
    /**
     * Replaces whatever fragment sits in the activity's content_main container with the given one.
     * getActivity() must be non-null, so this may only be called while the fragment is attached.
     */
    public void loadFragment (Fragment fragment){

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
