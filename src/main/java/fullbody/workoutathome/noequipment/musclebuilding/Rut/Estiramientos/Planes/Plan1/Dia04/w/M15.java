/*
 * Runs the timed screen for the exercise stored in Dia04's ejercicio15, desc15, gif15 and video15
 * fields, the last step of this chain. It shows the GIF and a countdown, writing whole seconds, a
 * percentage and the milliseconds left on each 100 ms tick. Pausing only sets flags, so the live
 * timer cancels itself on its next tick, and continue starts a new timer from timeRemaining. The
 * left arrow goes back to P15 and the right arrow is hidden. When time runs out it shows and
 * speaks the end string, then loads MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.fragments.MFinal;

public class M15 extends Fragment {

    /**
     * Copied from Dia04 in onCreateView. There is no next exercise field, because the end of the
     * countdown leads to MFinal instead of a pause screen.
     */
    String ejercicio;
    String gif;
    String video;
    String desc;
    //region Variables
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Set once from Dia04.timeSerie. It is also the base of the progress divisor, so it must be
     * positive.
     */
    private int duration; //en segundos
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * isPaused makes the running timer cancel at its next tick and is cleared only by the continue
     * button. isCanceled is set along with it by the left arrow.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not paused. Continue restarts from this
     * value, and it stays 0 until the first such tick has run.
     */
    private long timeRemaining = 0;
    //endregion

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = Dia04.ejercicio15;
        desc = Dia04.desc15;
        gif = Dia04.gif15;
        video = Dia04.video15;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);


        //region Ejercicio GIF
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the source named by gif15 into the GifImageView. Starting and stopping the
        // animation is left to the lifecycle methods and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // These final locals carry the exercise data into the info listener, which copies them
        // into the Intent extras.
        final String titulo = ejercicio;
        final String description = desc;
        final String gifurl = gif;
        final String videourl = video;
        //endregion

        ImageView implementos = (ImageView) view.findViewById(R.id.ejer15);
        implementos.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = implementos.getLayoutParams();
        // The height is in raw pixels. It is set on the params object before the view is first
        // laid out.
        params.height = 100;

        LinearLayout linearv = (LinearLayout) view.findViewById(R.id.info);
        linearv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code here executes on main thread after user presses button
                gifImageView.stopAnimation();
                // Opening the details screen pauses the countdown. It resumes only through the
                // continue button, because onStart restarts the GIF but not the timer.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifurl);
                intent.putExtra("video", videourl);
                startActivity(intent);
            }
        });


        // The "voz" key gates speech and the "pito" key gates the whistle. Both default to true
        // when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timeSerie is a plain integer string. For
        // example, "20" gives a 20 s countdown.
        duration = Integer.parseInt(Dia04.timeSerie);


        //region Continuar Button
        ImageView imageView = view.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code to execute when the image is clicked goes here
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                //region Timer y progreso Continuar
                long duration = timeRemaining;
                new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // If the timer is paused or canceled, cancel the timer
                            cancel();
                        } else {
                            // Otherwise, update the text and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 ms is one hundredth of the full length, so this is the
                            // percentage left. With 20 s, 10000 / 200 = 50 and 19900 / 200 = 99
                            // after truncation.
                            int progress = (int) (millisUntilFinished / (M15.this.duration * 10));
                            progressBar.setProgress(progress);

                            // Update the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Execute the onCountdownFinish() method when the countdown is finished
                        onCountdownFinish();
                    }
                }.start();
                //endregion

                if (sharedPref.getBoolean("voz",true)) {
                    // ttsManager is assigned further down in onCreateView. Clicks arrive only
                    // after onCreateView returns, so it already exists here.
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code to execute when the image is clicked goes here
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // This only raises the flag. The timer stops itself at its next tick, up to 100 ms
                // later, and that tick does not overwrite timeRemaining.
                isPaused = true;

            }
        });

        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop this fragment's timer at its next tick, before the replace below
                // takes effect.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Appends the current exercise name to the pausa string.
                    text = text + ejercicio;
                    ttsManager.initQueue(text);
                }

                P15 pauseFragment = new P15();
                loadFragment(pauseFragment);
            }
        });

        // Último ejercicio: no hay siguiente
        ImageView imageViewRight = view.findViewById(R.id.right);
        // Hidden, so the countdown's end is the only way forward from this screen.
        imageViewRight.setVisibility(View.GONE);
        //endregion


        //region configurar duración y progreso
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar mirrored while the percentage falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created after the listeners above are registered, but before any of them or
        // onCountdownFinish can run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        //region Timer y progreso
        long duration = this.duration * 1000; // convert to milliseconds
        new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // If the timer is paused or canceled, cancel the timer

                    cancel();
                } else {
                    // Otherwise, update the text and progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // This is scaled against the full duration, as in the resume timer, so the bar
                    // carries on from where a pause left it.
                    int progress = (int) (millisUntilFinished / (M15.this.duration * 10));
                    progressBar.setProgress(progress);

                    // Update the remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Execute the onCountdownFinish() method when the countdown is finished
                onCountdownFinish();
            }
        }.start();
        //endregion

        return view;
    }
    //endregion

    //region onResumen y onStopPause
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. If onPause set isPaused, the countdown stays stopped until
        // continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the same flag the pause button uses.
        isPaused = true;

    }
    //endregion

    private void onCountdownFinish(){
        progressBar.setProgress(0);
        // Unlike the earlier screens, the timer text is replaced by the end string and the GIF is
        // stopped before the swap.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // The whistle and speech each depend on their own preference, and both default to on.
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)) {
            // Speaks only the end string, since there is no next exercise name to announce.
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }

        MFinal mFinal = new MFinal();
        // MFinal takes this screen's place in content_main, and no further exercise fragment is
        // loaded from here.
        loadFragment(mFinal);
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity. getActivity() is used
     * directly, so the fragment must still be attached, and commit() applies the swap
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
