/*
 * Drives the countdown screen built from the Dia08 fields ending in 14. It loads the GIF, starts a
 * countdown of Dia08.timeSerie seconds with 100 ms ticks, and keeps the timer text and progress
 * bar in step with the time left. Buttons and lifecycle callbacks never stop a timer directly:
 * they set isPaused or isCanceled, and the timer stops itself on its next tick. Continue starts a
 * new timer from timeRemaining. Finishing or tapping the right arrow leads to P15, and the left
 * arrow leads to P14, each optionally with a spoken prompt.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.p.P15;

public class M14 extends Fragment {
    /**
     * Taken from Dia08's static fields in onCreateView; ejercicioNext holds the name of the
     * following exercise and appears only in spoken prompts.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Assigned near the end of onCreateView; click handlers and timer callbacks run only after
     * that, when it is already set.
     */
    private TTSManager ttsManager = null;
    /**
     * Seconds per exercise from Dia08.timeSerie; Integer.parseInt throws if that text is not a
     * whole number, and the progress formula needs a value above zero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Shared stop signal: no timer is cancelled from outside; each one checks this flag on every
     * 100 ms tick and stops itself.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused only when an arrow leaves this exercise; the continue button
     * lowers both.
     */
    private boolean isCanceled = false;
    /**
     * Refreshed on every tick that draws, and stays 0 if no such tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)   {
        //show Exercise Fragment at Screen
        View view= inflater.inflate(R.layout.fragment_clase_ejercicio, container,false);


        // The fields ending in 14 describe this screen; the one ending in 15 names the exercise
        // after it.
        ejercicio =  Dia08.ejercicio14;
        desc =  Dia08.desc14;
        gif =  Dia08.gif14;
        video =  Dia08.video14;
        ejercicioNext = Dia08.ejercicio15;

        //name of exercise on screen
        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicio);


        // get the GifImageView and load the GIF into it
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copied to final locals so the info button's anonymous listener can capture them.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView img = view.findViewById(R.id.ejer14);
        // Gives the ejer14 marker the shared icon and a fixed height of 100 pixels.
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;

        // on click start the description exercise activity
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the details screen is open the exercise counts as paused, and coming back
                // leaves it paused until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // set sharedpref for sound and voice configuration
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // set the exercise time  from routine
        duration = (Integer.parseInt( Dia08.timeSerie));

        //on click continue the exercise
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Continue restarts the animation and lowers both flags before it launches a fresh
                // timer, since the previous one has already stopped itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // resume the countdown from the saved remaining time
                long interval = timeRemaining;
                // Resumes from timeRemaining: for a 20-second exercise paused at 8,700 ms, the
                // display shows 8 and the bar 8700 / 200 = 43.
                new CountDownTimer(interval, 100) {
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
                        onCountdownFinish();
                    }
                }.start();

                // Speaks the resume prompt only when the voz preference is true or unset.
                if(sharedPref.getBoolean("voz", true)) {
                    // set exercise text to voice
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        //on click pause the exercise
        ImageView pau = view.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause stops the GIF and sets isPaused last; the countdown halts on its next
                // tick, while the fragment and timeRemaining stay as they are.
                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz", true)) {
                    // announce the pause by voice
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });

        //on click go back to the pause before this exercise
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //cancel actual exercise go to Pause view
                isPaused = true;
                // Cancels the countdown through both flags before the fragment is replaced, so the
                // old timer stops instead of ticking on.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    // set exercise text to voice
                    String text = getResources().getString(R.string.pausa);
                    // The backward prompt names ejercicio, this exercise, rather than the next
                    // one, because P14 leads into this screen.
                    String next = ejercicio;
                    String textoVoz = text + next;
                    ttsManager.initQueue(textoVoz);
                }
                loadFragment(new P14());

            }
        });

        //on click go to next exercise
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //cancel actual exercise go to Pause view
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    // set exercise text to voice
                    String text = getResources().getString(R.string.pausa);
                    // Skipping ahead speaks the same pause-plus-next-name prompt as the finish
                    // path but plays no whistle.
                    String next = ejercicioNext;
                    String textoVoz = text + next;
                    ttsManager.initQueue(textoVoz);
                }
                loadFragment(new P15());
            }
        });

        // set time and progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar shrinks toward the other end as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        //we call voice - text to speech
        ttsManager = new TTSManager();
        // Initialized before the first timer starts, because onCountdownFinish may speak through
        // it.
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, so 20 becomes 20000. The timer below must start only
        // after progressBar, textView and ttsManager are set, as its callbacks touch all three.
        long duracion = duration * 1000;
        //count down timer that stops when the exercise is paused or canceled
        new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates to whole seconds, so 19,960 ms reads 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time in hundredths of the full length: a duration of 20 makes the
                    // divisor 200, so 10,000 ms left gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Resumes only the animation when the fragment starts; the countdown state is left
        // untouched.
        super.onStart();
        // Start the animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        // A lifecycle pause, such as leaving the app, counts as a user pause for the countdown.
        super.onPause();
        // stop the animation
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Called by whichever timer finishes. It empties the bar, whistles if pito is true or unset,
     * speaks the pause prompt with the next exercise's name, then shows P15.
     */
    private void onCountdownFinish() {
        // it's time to finish the countdown
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            // set exercise text to voice
            String text = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            String textoVoz = text + next;
            ttsManager.initQueue(textoVoz);
        }
        loadFragment(new P15());
    }


    /**
     * Replaces the content of the activity's content_main container with the given fragment; this
     * fragment must be attached, since getActivity() provides the FragmentManager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
