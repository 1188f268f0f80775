/*
 * Runs the rest countdown that comes before the fourth exercise of Dia10. onCreateView reads the
 * exercise data from Dia10's static fields, fills the pause layout, wires the buttons and then
 * starts a CountDownTimer that ticks every 100 ms. The timer and the buttons share the isPaused
 * and isCanceled flags: each tick checks them and cancels its own timer once either is set, so a
 * button stops a countdown by setting a flag rather than holding a timer reference. Each tick
 * stores the time left in timeRemaining, which the continue button uses to start a fresh timer
 * from that point. Every way out of the screen goes through loadFragment, which swaps M3 or M4
 * into R.id.content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.w.M4;

/**
 * Rest screen shown before exercise 4 of Dia10. It counts down Dia10.timePause seconds, then hands
 * over to M4, unless the user pauses, goes back or skips first.
 */
public class PausePageExercise4 extends Fragment {
    /**
     * Name of the upcoming exercise. It is shown as the title, sent to the detail screen, and
     * passed to the TTS manager when the pause ends or is skipped.
     */
    String ejercicioName;
    /**
     * Name of the previous exercise, passed to the TTS manager only when the back button returns
     * to M3.
     */
    String ejercicio0Name;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, next and onPause, and cleared only by continue. A running timer
     * cancels itself on its next tick once this flag or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Set when the user leaves through back or next, so a timer that is still running stops at its
     * next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick, for example 12345 after pausing with about 12.3 s left.
     * Continue restarts from this value; it stays 0 if no tick has run yet, and continue then
     * passes 0 as the timer length.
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

        ejercicio0Name = Dia10.ejercicio03;
        ejercicioName = Dia10.ejercicio04;
        ejercicioDesc = Dia10.desc04;
        ejercicioGif = Dia10.gif04;
        ejercicioVideo = Dia10.video04;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the Dia10 string into the view. Its animation is started and
        // stopped separately by the buttons and the lifecycle methods.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Final copies captured by the info listener and sent as Intent extras to DetailActCls.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // Marks exercise 4 in the step indicator with a red-tinted icon whose height is set to 100
        // pixels.
        final ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout infoImageView = view.findViewById(R.id.info);
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown, and when the user returns only
                // continue resumes it.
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

        // Holds the "voz" and "pito" switches read by the listeners and the timer. Both count as
        // true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia10.timePause must be a decimal integer string of seconds. Anything else makes
        // parseInt throw NumberFormatException before the view is returned.
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties in the mirrored direction as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById( R.id.timer );

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The full pause in milliseconds; for example, 30 s becomes 30000.
        long milli = duration * 1000;

        ImageView pausaImageView = view.findViewById( R.id.pausa );
        pausaImageView.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v){
                gifImageView.stopAnimation();
                // The timer cancels itself on its next tick, and timeRemaining keeps the value
                // from the last tick for continue.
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
                // M3 replaces this screen.
                isPaused = true;
                isCanceled = true;
                if( sharedPref.getBoolean( "voz", true ) ) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment( new M3() );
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
                loadFragment( new M4() );
            }
        } );

        // Resumes from timeRemaining by starting a new timer, because the paused one has already
        // cancelled itself.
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
                            // Share of the full pause left, in percent. With duration 30 the
                            // divisor is 300, so 15000 ms gives 50 and 0 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer, a resumed pause ends with no whistle and no spoken
                    // name.
                    public void onFinish(){
                        loadFragment( new M4() );
                    }
                }.start();
            }
        } );

        // The initial countdown, started as soon as the view is built.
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
                // The whistle and the spoken exercise name at the end are each controlled by their
                // own preference.
                if( sharedPref.getBoolean( "pito", true ) ) {
                    SoundPool.playWhistle(getContext());
                }
                if( sharedPref.getBoolean( "voz", true ) ) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment( new M4() );
            }
        }.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible. The countdown is not restarted
        // here.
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
        // Leaving the foreground, for example to open DetailActCls, pauses the countdown until the
        // user presses continue.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity. It must run while the
     * fragment is attached, because getActivity() is dereferenced.
     */
    public void loadFragment( Fragment fragment ){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace( R.id.content_main, fragment );
        transaction.commit();
    }
}
