/*
 * Runs one timed HIIT exercise screen inside the host activity's content_main container. It shows
 * the sixth exercise's name and GIF, read from Hiit02Act's static fields, and counts down
 * Hiit02Act.timeSerie seconds with a tick every 100 ms. Each active tick updates the seconds label
 * and a progress bar and stores the milliseconds left in timeRemaining. Pause, info and onPause
 * only set flags, so the running timer cancels itself on its next tick, and continue starts a
 * fresh timer from timeRemaining. When the countdown ends, or the right arrow is pressed, this
 * fragment is replaced with P7, and the left arrow replaces it with P6; spoken prompts and a
 * whistle follow the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.Hiit02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.p.P7;

public class M6 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Copied from Hiit02Act in onCreateView: the sixth exercise's name, description, GIF and
     * video, plus the seventh exercise's name, which the prompts use to announce what comes next.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of one exercise in whole seconds; the progress value is also computed from it, so it
     * must be set before any timer starts.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, onPause and both arrows; a running timer checks it on every tick and
     * cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so the timer left running while the fragment is being replaced stops
     * counting; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an active tick; continue restarts counting from this value,
     * so a pause keeps the time left at that moment.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        ejercicio = Hiit02Act.ejercicio06;
        desc = Hiit02Act.desc06;
        gif = Hiit02Act.gif06;
        video = Hiit02Act.video06;
        ejercicioNext = Hiit02Act.ejercicio07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Glide loads the gif string into gifImageView; the animation is then started and stopped
        // through startAnimation and stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies, so the info listener sends the values held when the view was created.
        final String titulo1 = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer6);

        // Gives the ejer6 view the ic_tool_8 icon; the height of 100 is in pixels, as LayoutParams
        // heights are.
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details screen pauses this one: the GIF stops, and the timer cancels
                // on its next tick while keeping the time left for continue.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls receives the exercise through the extras titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(Hiit02Act.timeSerie);

        ImageView imageView2 = (ImageView) view.findViewById(R.id.continuar);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are cleared before the new timer starts, because a timer started
                // while either flag is set would cancel on its first tick.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Calcular el tiempo restante en milisegundos
                long timeRemaining = M6.this.timeRemaining;

                // Create a CountDownTimer that counts down for the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the text view with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the time left in hundredths of the full duration: with
                            // duration 30, 15,000 ms left gives 15000 / 300 = 50, falling to 0 at
                            // the end.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            M6.this.timeRemaining = millisUntilFinished;
                        } else {
                            // Pause or navigation happened since the last tick, so this timer
                            // stops; timeRemaining keeps the value from the last active tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                    onCountdownFinish();
                    }
                }.start();

                // Voice prompts are on unless the voz preference is stored as false.
                Boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {
                    String intro = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(intro);
                }
            }
        });

        ImageView imageView3 = (ImageView) view.findViewById(R.id.pausa);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pause only stops the GIF, speaks the sn_pause text and sets the flag; the timer
                // notices on its next tick, within about 100 ms.
                gifImageView.stopAnimation();

                Boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {
                    String intro = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(intro);
                }
                
                isPaused = true;

            }
        });

        ImageView imageViewLeft = (ImageView) view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both flags are set before the fragment is replaced, so the timer running here
                // stops at its next tick.
                isPaused = true;
                isCanceled = true;

                Boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {
                    String mensaje = getResources().getString(R.string.pausa);
                    String ejercicio = M6.this.ejercicio;

                    // The spoken text joins the pausa string and the current exercise name with no
                    // separator.
                    ttsManager.initQueue(mensaje + ejercicio);
                }

                // Cargar el nuevo fragmento
                loadFragment(new P6());

            }

        });

        ImageView imageViewRight = (ImageView) view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The right arrow announces the seventh exercise and moves to P7, the same screen
                // that is reached when the countdown ends.
                isPaused = true;
                isCanceled = true;

                Boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {
                    String mensaje = getResources().getString(R.string.pausa);
                    String ejercicioNext = M6.this.ejercicioNext;

                    ttsManager.initQueue(mensaje + ejercicioNext);
                }
                // Cargar el nuevo fragmento
                loadFragment(new P7());
            }

        });

        // Initialize views
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains in the reverse direction as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // ttsManager is created after the listeners, which is enough because their clicks can only
        // arrive after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Create a new countdown timer
        long totalTime = duration * 1000;
        // First countdown for the full duration, for example 30 s gives 30,000 ms; progressBar and
        // textView are assigned before start because every tick writes to them.
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The label shows whole seconds, truncated: 4,999 ms left shows 4.
                if (!isPaused && !isCanceled) {
                    // Update the text view with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    M6.this.timeRemaining = millisUntilFinished;
                } else {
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
        // The GIF animates again whenever the fragment starts, but the timer stays paused until
        // continue is pressed.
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
        // Leaving the screen pauses the countdown as well; only the continue button restarts it.
        isPaused = true;
    }

    /**
     * End of the exercise: empties the bar, whistles and speaks as the preferences allow, then
     * moves to P7.
     */
    private void onCountdownFinish() {
        // Set the progress bar to zero
        progressBar.setProgress(0);

        // The whistle plays unless the pito preference is stored as false.
        Boolean pito = sharedPref.getBoolean("pito", true);

        if (pito) {
            SoundPool.playWhistle(getContext());
        }

        Boolean voz = sharedPref.getBoolean("voz", true);

        if (voz) {
            String mensaje = getResources().getString(R.string.pausa);
            // The prompt names the seventh exercise, the one after this step.
            String ejercicio = M6.this.ejercicioNext;

            ttsManager.initQueue(mensaje + ejercicio);
        }

        // Cargar el fragment correspondiente al final del ejercicio
        loadFragment(new P7());
    }

    /**
     * Swaps the given fragment into the host activity's content_main; getActivity must be
     * non-null, so the fragment must still be attached, and commit applies the change
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
