/*
 * Times the rest before the fifth exercise of Dia10 with the same flag-driven countdown as
 * PausePageExercise4. onCreateView copies the fifth exercise's name, description, GIF and video
 * from Dia10's static fields, sets up the layout and listeners, and starts the first 100 ms
 * CountDownTimer last. Buttons never hold the timer: they set isPaused or isCanceled, and the
 * timer's next tick sees the flag and cancels itself. timeRemaining carries the last ticked time
 * from a paused timer to the new one that continue starts, and the next button skips the rest by
 * loading M5 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.w.M5;

/**
 * Rest screen shown before exercise 5 of Dia10. When the pause ends it opens
 * M5; the back button returns to M4.
 */
public class PausePageExercise5 extends Fragment {
    /**
     * Name of exercise 5. It is used as the title, as the detail screen's "titulo", and as the
     * text for the TTS manager at the end or on skip.
     */
    String ejercicioName;
    /**
     * Name of exercise 4, passed to the TTS manager only when the back button is pressed.
     */
    String ejercicio0Name;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Shared stop signal. Pause, info, back, next and onPause set it, and only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next, so the timer ends on its next tick after the screen is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every tick. A pause at 8.4 s left stores about 8400, which continue uses as the
     * new timer length; it is 0 if no tick ran first.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ){
        View view = inflater.inflate( R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia10.ejercicio04;
        ejercicioName = Dia10.ejercicio05;
        ejercicioDesc = Dia10.desc05;
        ejercicioGif = Dia10.gif05;
        ejercicioVideo = Dia10.video05;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Only loads the GIF; starting and stopping its animation is left to the buttons and the
        // lifecycle methods.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Final locals that the info listener captures for the DetailActCls extras.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // Highlights exercise 5 in the step indicator with a red tint and a height of 100 pixels.
        final ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout infoImageView = view.findViewById(R.id.info);
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing the details halts both the GIF and the countdown; continue is needed to
                // resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pausaTextView = view.findViewById(R.id.textPausa);
        pausaTextView.setText(R.string.preparate);

        // Source of the "voz" and "pito" switches, each read as true when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest as a decimal string. A non-numeric value makes parseInt throw
        // NumberFormatException inside onCreateView.
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar so it drains the other way as the progress value
        // drops.
        progressBar.setRotation(180);
        textView = view.findViewById( R.id.timer );

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The full pause in milliseconds; for example, 20 s gives 20000.
        long milli = duration * 1000;

        ImageView pausaImageView = view.findViewById( R.id.pausa );
        pausaImageView.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v){
                gifImageView.stopAnimation();
                // The countdown stops at its next tick, leaving the last ticked time in
                // timeRemaining.
                isPaused = true;
                if( sharedPref.getBoolean( "voz", true ) ) {
                    String text = getResources().getString(R.string.sn_pause );
                    ttsManager.initQueue(text);
                }
            }
        } );

        ImageView prevImageView = view.findViewById( R.id.left );
        prevImageView.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Both flags are set so the running countdown cancels itself on its next tick once
                // M4 replaces this screen.
                isPaused = true;
                isCanceled = true;
                if( sharedPref.getBoolean( "voz", true ) ) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment( new M4() );
            }
        } );

        ImageView nextImageView = view.findViewById( R.id.right );
        nextImageView.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v){
                isPaused = true;
                isCanceled = true;
                if( sharedPref.getBoolean( "voz", true ) ) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment( new M5() );
            }
        } );

        // A cancelled timer is not reused; continue builds a new one that runs for timeRemaining
        // milliseconds.
        final ImageView restartImageView = view.findViewById( R.id.continuar );
        restartImageView.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if( sharedPref.getBoolean( "voz", true ) ) {
                    String text = getResources().getString(R.string.sn_weiter );
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer( timeRemaining, 100 ) {
                    public void onTick(long millisUntilFinished){
                        if( isPaused || isCanceled ){
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the pause left. With duration 20 the divisor is 200, so
                            // 10000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // A resumed countdown loads M5 without the whistle or the spoken name.
                    public void onFinish(){
                        loadFragment( new M5() );
                    }
                }.start();
            }
        } );

        // The first countdown, started when the view is built and stopped only through the flags.
        new CountDownTimer( milli, 100 ){
            public void onTick( long millisUntilFinished ){
                if( isPaused || isCanceled ){
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish(){
                // The whistle and the spoken name each depend on their own preference before the
                // switch to M5.
                if( sharedPref.getBoolean( "pito", true ) ) {
                    SoundPool.playWhistle(getContext());
                }
                if( sharedPref.getBoolean( "voz", true ) ) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment( new M5() );
            }
        }.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // The GIF animation restarts whenever the fragment becomes visible; the countdown does
        // not.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing here means that a return from DetailActCls leaves the countdown stopped until
        // continue.
        isPaused = true;
    }

    /**
     * Replaces R.id.content_main in the host activity with the given fragment. It needs the
     * fragment attached, because getActivity() is dereferenced.
     */
    public void loadFragment( Fragment fragment ){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace( R.id.content_main, fragment );
        transaction.commit();
    }
}
