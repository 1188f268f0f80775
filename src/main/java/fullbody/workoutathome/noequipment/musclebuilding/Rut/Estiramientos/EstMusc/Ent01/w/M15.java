/*
 * Runs the last timed stretching exercise of the EstMusc01 routine, the fifteenth. It shows its
 * title, animation and icon and counts down the shared series length with a seconds label and a
 * draining bar. Pause, info, continue, the back arrow and onPause coordinate with the running
 * timer only through the isPaused, isCanceled and timeRemaining fields. The forward arrow is
 * hidden. When the countdown ends, the screen shows and optionally speaks the end text, then
 * replaces itself with MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.EstMusc01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.screens.MFinal;

public class M15 extends Fragment {

    /**
     * Series length in seconds from EstMusc01.timeSerie; it fixes the countdown's start and scales
     * the progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Initialised late in onCreateView; the handlers and onCountdownFinish use it only after that
     * point.
     */
    private TTSManager ttsManager = null;
    /**
     * Read by every tick. The pause and info buttons, the back arrow and onPause set it; only
     * continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back arrow, just before this fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last unpaused millisUntilFinished so continue can resume from it.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        //ejercicio actual
        ejercicio = EstMusc01.ejercicio15;
        desc = EstMusc01.desc15;
        // Captured as finals by the info listener, which passes them as extras to the detail
        // screen.
        final String titu = ejercicio;
        final String des = desc;
        gif = EstMusc01.gif15;
        final String g = gif;
        video = EstMusc01.video15;
        final String v = video;



        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        int drawableResourceId = R.drawable.ic_tool_8;
        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(drawableResourceId);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is given in pixels, so the icon is 100 px tall on any density.
        layoutParams.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Perform action on click
                gifImageView.stopAnimation();


                // The detail activity hides this screen, so the countdown cancels itself on its
                // next tick until continue is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Initialize SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException from Integer.parseInt aborts view creation if timeSerie is not a
        // plain integer.
        duration = Integer.parseInt(EstMusc01.timeSerie); // duration in seconds


        ImageView continuar =(ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // Clearing the flags lets the new timer run; a fresh timer is made from
                // timeRemaining because stopped ones are never restarted.
                isPaused = false;
                isCanceled = false;

                // Start a new CountDownTimer with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    // Same tick logic as the first timer. Paused at 5300 ms of a 30 s series, the
                    // new timer shows 5 and progress 5300 / 300 = 17.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing works only through these flags, so each tick checks them and a
                        // stopped timer cancels itself here.
                        if (!isPaused && !isCanceled) {
                            // Actualiza el TextView con el número actual
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar progress
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            // Remaining share as a percentage: for duration 40 the divisor is 400,
                            // so 40000 ms gives 100, 20000 gives 50 and 399 gives 0.
                            progressBar.setProgress(progress);

                            // Store the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }



                    @Override
                    public void onFinish() {

                        onCountdownFinish();

                    }
                }.start();

                // tts
                if ( sharedPref.getBoolean("voz", true) ) {
                    // Spoken only while the "voz" preference is on, which is its default when
                    // unset.
                    String frase = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(frase);
                }
            }
        });

        //pause y tts
        ImageView pause =(ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if ( sharedPref.getBoolean("voz", true) ) {
                    String frase = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(frase);
                }
                // The timer is left running until its next tick, at most 100 ms later, sees this
                // flag and cancels.
                isPaused = true;
            }

        });


        //left
        ImageView left =(ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags make this fragment's timer cancel itself on its next tick, so it
                // cannot go on to load MFinal after the screen is replaced.
                isCanceled = true;


                if ( sharedPref.getBoolean("voz", true) ) {
                    String frase = getResources().getString(R.string.pausa);
                    String frase2= ejercicio;
                    // Speaks the pause phrase followed by this exercise's name, then goes back to
                    // P15.
                    ttsManager.initQueue(frase+frase2);
                }

                loadFragment(new P15());
            }

        });

        //right
        ImageView right =(ImageView) view.findViewById(R.id.right);
        // With no next exercise the forward arrow is removed from the layout, and only
        // onCountdownFinish moves on to MFinal.
        right.setVisibility(View.GONE);


        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the bar so its fill shrinks from the opposite side as the time runs
        // down.
        progressBar.setRotation(180);
        // The bar and label must be set before the timer below starts, because its ticks write to
        // them.
        textView = view.findViewById(R.id.timer);


        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Full-series countdown in 100 ms ticks; duration 30 starts at 30000 ms, and the label
        // truncates, so 29500 ms reads 29.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el TextView con el número actual
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar progress
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Store the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once cancelled, this timer is dropped; resuming always starts a new one.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                onCountdownFinish();
            }
        }.start();



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; the countdown waits for the continue button.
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
        // Leaving the screen pauses the countdown so it cannot finish and load the final screen in
        // the background.
        isPaused = true;
    }

    /**
     * Closes the routine: it clears the bar, shows and speaks the end text, optionally whistles,
     * then opens MFinal.
     */
    private void  onCountdownFinish() {
        // Stop the progress bar


        progressBar.setProgress(0);
        // The label shows the end string instead of the last number, and the animation stops
        // before the final screen replaces this one.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Play the whistle sound
        if ( sharedPref.getBoolean("pito", true) ){
            SoundPool.playWhistle(getContext());
        }

        if ( sharedPref.getBoolean("voz", true) ) {
            String frase = getResources().getString(R.string.end);
            ttsManager.initQueue(frase);
        }
        // The whistle depends on "pito" and the speech on "voz"; both default to on.
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in content_main without adding to the back stack. getActivity()
        // must be non-null, so the fragment must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
