/*
 * Runs one timed stretching exercise, the fourteenth of the EstMusc01 routine. It shows that
 * exercise's title, animation and icon, then counts down the shared series length with a seconds
 * label and a draining progress bar. The timers, click listeners and lifecycle callbacks share
 * only the isPaused, isCanceled and timeRemaining fields. Any pause source sets a flag, the
 * running timer sees it on its next tick and cancels itself, and the continue button starts a
 * fresh timer from the saved time. When the countdown ends or an arrow is tapped, the screen may
 * whistle and speak, then replaces itself in content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p.P15;

public class M14 extends Fragment {

    /**
     * Series length in seconds from EstMusc01.timeSerie. It sets the countdown's start and, times
     * 10, divides the remaining milliseconds into a progress percentage.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio;
    /**
     * Used only in spoken announcements; the fragment shown next is picked by class, not by this
     * name.
     */
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    /**
     * Built near the end of onCreateView; the click handlers read it only when tapped, after it
     * has been set.
     */
    private TTSManager ttsManager = null;
    /**
     * Checked on every countdown tick. The pause and info buttons, both arrows and onPause set it;
     * only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, right before they replace this fragment.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick with millisUntilFinished; the continue button resumes from
     * this value.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        //ejercicio actual
        ejercicio = EstMusc01.ejercicio14;
        desc = EstMusc01.desc14;
        // These final copies are captured by the info listener, which sends them as extras to the
        // detail screen.
        final String titu = ejercicio;
        final String des = desc;
        gif = EstMusc01.gif14;
        final String g = gif;
        video = EstMusc01.video14;
        final String v = video;

        //ejercicio siguiente
        ejercicioNext = EstMusc01.ejercicio15;


        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        int drawableResourceId = R.drawable.ic_tool_8;
        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(drawableResourceId);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // LayoutParams height is in pixels, so the icon stays 100 px tall on every screen density.
        layoutParams.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Perform action on click
                gifImageView.stopAnimation();


                // Because the detail activity covers this screen, the countdown is flagged to
                // cancel itself on its next tick; the continue button resumes it later.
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

        // A timeSerie that is not a plain integer makes Integer.parseInt throw
        // NumberFormatException, and the view is never created.
        duration = Integer.parseInt(EstMusc01.timeSerie); // duration in seconds


        ImageView continuar =(ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // Clearing both flags lets the new timer's ticks run; a stopped timer is never
                // restarted, so a fresh one is created from timeRemaining.
                isPaused = false;
                isCanceled = false;

                // Start a new CountDownTimer with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    // Mirrors the initial timer's tick. For example, paused at 8700 ms of a 30 s
                    // series, the new timer shows 8 and progress 8700 / 300 = 29.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing only sets flags, so each tick checks them. A paused or cancelled
                        // timer cancels itself here, leaving timeRemaining at the last unpaused
                        // value.
                        if (!isPaused && !isCanceled) {
                            // Actualiza el TextView con el número actual
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar progress
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            // Remaining share as a percentage: with duration 20 the divisor is
                            // 200, so 20000 ms gives 100, 10000 gives 50 and 199 gives 0.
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
                    // The "voz" preference counts as on until it has been saved as false.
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
                // No timer call here; the running timer sees the flag within one 100 ms tick and
                // stops.
                isPaused = true;
            }

        });


        //left
        ImageView left =(ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                isPaused = true;
                // With both flags raised, this fragment's timer cancels itself on its next tick
                // instead of reaching onCountdownFinish after the screen is replaced.
                isCanceled = true;


                if ( sharedPref.getBoolean("voz", true) ) {
                    String frase = getResources().getString(R.string.pausa);
                    String frase2= ejercicio;
                    // The pause phrase is followed by the current exercise's name before P14 is
                    // loaded.
                    ttsManager.initQueue(frase+frase2);
                }

                // Navigating back loads a fresh P14 instance; no fragment state carries over.
                loadFragment(new P14());
            }

        });

        //right
        ImageView right =(ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if ( sharedPref.getBoolean("voz", true) ) {
                    String frase = getResources().getString(R.string.pausa);
                    // Announces the next exercise's name exactly as onCountdownFinish does, and
                    // then also loads P15.
                    String frase2= ejercicioNext;
                    ttsManager.initQueue(frase+frase2);
                }

                loadFragment(new P15());
            }

        });



        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar, so the filled portion shrinks from the opposite end
        // as progress drops.
        progressBar.setRotation(180);
        // These views must be assigned before the timer below starts, since its ticks update them.
        textView = view.findViewById(R.id.timer);


        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Full-length countdown in 100 ms ticks; duration 45 starts at 45000 ms. The label
        // truncates, so 44999 ms reads 44.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el TextView con el número actual
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar progress
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    // On the first tick this is close to the maximum; it falls linearly to 0 as
                    // time runs out.
                    progressBar.setProgress(progress);

                    // Store the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once it has stopped, this timer is never reused; resuming builds a new timer
                    // from timeRemaining.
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
        // Only the animation resumes here; the countdown stays paused until continue is tapped.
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
        // Backgrounding the screen pauses the countdown too, so the timer cancels itself rather
        // than finishing and navigating unseen.
        isPaused = true;
    }

    /**
     * Ends the exercise: it empties the bar, optionally whistles and speaks the next exercise's
     * name, then loads P15.
     */
    private void  onCountdownFinish() {
        // Stop the progress bar


        progressBar.setProgress(0);

        // Play the whistle sound
        if ( sharedPref.getBoolean("pito", true) ){
            // The whistle plays only while "pito" is on, and that preference is on by default.
            SoundPool.playWhistle(getContext());
        }

        if ( sharedPref.getBoolean("voz", true) ) {
            String frase = getResources().getString(R.string.pausa);
            String frase2= ejercicioNext;
            ttsManager.initQueue(frase+frase2);
        }
        loadFragment(new P15());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main without adding to the back stack.
        // getActivity() must be non-null, so the fragment must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
