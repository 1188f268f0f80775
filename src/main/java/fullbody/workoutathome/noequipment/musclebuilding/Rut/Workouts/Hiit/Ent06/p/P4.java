/*
 * Runs the rest countdown shown before the fourth HIIT exercise, then moves to M4. It takes the
 * upcoming exercise's details from static fields of Hiit06Act, with the previous exercise's name
 * from slot 03, and counts down Hiit06Act.timePause seconds in 100 ms ticks. The button listeners,
 * onPause and each CountDownTimer share isPaused, isCanceled and timeRemaining: a timer cancels
 * itself on the first tick that finds a flag set, and continue starts a new one from the saved
 * remainder. Voice prompts and the whistle are governed by the "voz" and "pito" preferences, which
 * both default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.Hiit06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.w.M4;

public class P4 extends Fragment {

    /**
     * Only ejercicio0Name refers to the exercise before this rest; it is spoken when the user goes
     * back.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick; raised by pause, info, the arrows and onPause, cleared only by
     * continue.
     */
    private boolean isPaused = false;
    /**
     * Raised only when an arrow button navigates away, so a timer still running cancels itself at
     * its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Seconds of rest; also sets the progress scale, since the divisor is duration times 10.
     */
    private int duration;
    /**
     * Milliseconds left at the most recent tick; continue builds its timer from this, and it is 0
     * before any tick.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // Slot 03 gives the previous name and slot 04 the rest, placing this screen between
        // exercises three and four.
        ejercicio0Name = Hiit06Act.ejercicio03;
        ejercicioName = Hiit06Act.ejercicio04;
        ejercicioDesc = Hiit06Act.desc04;
        ejercicioGif = Hiit06Act.gif04;
        ejercicioVideo = Hiit06Act.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the fourth exercise indicator in red; the height of 100 is in pixels, because
        // LayoutParams take pixel sizes.
        ImageView imageView2ndFragment = view.findViewById(R.id.ejer4);
        imageView2ndFragment.setImageResource(R.drawable.ic_ejercicios);
        imageView2ndFragment.setColorFilter( ContextCompat.getColor( getContext(), R.color.color_rojo_dark ), PorterDuff.Mode.SRC_IN );
        imageView2ndFragment.getLayoutParams().height = 100;

        // Locals captured by the info listener, fixed at the values read when the view was
        // created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Stops the GIF and the countdown, then opens DetailActCls with four extras; after the
        // user returns, the countdown remains paused until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent( getContext(), DetailActCls.class );
                intent.putExtra( "titulo", titu);
                intent.putExtra( "desc", des);
                intent.putExtra( "gif", g);
                intent.putExtra( "video", v);
                startActivity( intent );
            }
        });

        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String time = Hiit06Act.timePause;
        // A non-numeric timePause makes parseInt throw NumberFormatException; "30" gives 30
        // seconds.
        duration = Integer.parseInt(time);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is flipped 180 degrees, so it is drawn reversed as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A duration of 30 yields 30000 ms.
        long pauseMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Sets the flag and speaks the pause prompt; the timer notices within one 100 ms tick and
        // cancels, keeping the last timeRemaining.
        pausa.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if( sharedPref.getBoolean( "voz",true ) ) {
                    String stopnow = getResources().getString( R.string.sn_pause );
                    ttsManager.initQueue( stopnow );
                }
            }
        } );

        ImageView left = view.findViewById(R.id.left);
        // Back arrow: returns to M3 and speaks the previous exercise's name; both flags are raised
        // so the current timer stops rather than firing onFinish later.
        left.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;    //para que me recorra solo los if's que tengo dentro de los métodos onTick del CountDownTimer
                if( sharedPref.getBoolean( "voz",true ) ) {
                    String mandoFrag = ejercicio0Name;
                    ttsManager.initQueue( mandoFrag );
                }
                loadFragment( new M3() );
            }
        } );

        ImageView right = view.findViewById(R.id.right);
        // Forward arrow: ends the rest at once and opens M4, speaking the coming exercise's name.
        right.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;    //para que me recorra solo los if's que tengo dentro de los métodos onTick del CountDownTimer
                if( sharedPref.getBoolean( "voz",true ) ) {
                    String mandoFrag = ejercicioName;
                    ttsManager.initQueue( mandoFrag );
                }
                loadFragment( new M4() );
            }
        } );

        ImageView continuar = view.findViewById(R.id.continuar);
        // Each press clears the flags and launches a new CountDownTimer, because the old one
        // cancelled itself on the tick that saw the pause.
        continuar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( sharedPref.getBoolean( "voz",true ) ) {            //validacion directa con SharedPreferences
                    String weiter = getResources().getString( R.string.sn_weiter );
                    ttsManager.initQueue( weiter );
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A pause at 7400 ms left resumes with a 7400 ms timer.
                long newTime = timeRemaining;
                new CountDownTimer(newTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText( String.valueOf(millisUntilFinished / 1000) );
                            // Percentage of rest remaining: with duration 30 the divisor is 300,
                            // so 30000 ms gives 100 and 7500 ms gives 25.
                            int timer = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress( timer );

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // When a resumed timer ends it opens M4 directly, without the whistle or the
                    // voice cue the first timer gives.
                    public void onFinish() {
                        loadFragment( new M4() );
                    }
                }.start();
            }
        } );

        // Starts the full-length countdown right away, while the view is still being created.
        new CountDownTimer(pauseMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText( String.valueOf(millisUntilFinished / 1000) );
                    int downTimer = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress( downTimer );

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // When enabled, the whistle sounds and the next exercise's name is spoken as the
                // rest ends.
                if( sharedPref.getBoolean( "pito",true ) ) { SoundPool.playWhistle( getContext() ); }
                if( sharedPref.getBoolean( "voz",true ) ) {
                    String mandoFrag = ejercicioName;
                    ttsManager.initQueue( mandoFrag );
                }
                // Resets the bar to zero, since the last tick usually leaves it a little above.
                progressBar.setProgress( 0 );
                loadFragment( new M4() );
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; a paused countdown needs continue to resume.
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
        // Raising isPaused here stops the countdown whenever the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Swaps the content_main container to the given fragment; commit() queues the transaction
     * instead of running it immediately.
     */
    public void loadFragment( Fragment fragment )
    {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
