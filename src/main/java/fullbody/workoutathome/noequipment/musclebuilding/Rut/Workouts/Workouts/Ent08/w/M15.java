/*
 * Runs the timed screen for the exercise whose data Ent08Activity holds in its ejercicio15,
 * desc15, gif15 and video15 fields. onCreateView wires the buttons and starts a countdown of
 * Ent08Activity.timeSerie seconds. Each 100 ms tick shows the whole seconds left and a shrinking
 * progress value, and saves the time left in timeRemaining. Pause, the info panel and onPause only
 * raise isPaused, and the running timer cancels itself on its next tick; the continue button
 * starts a new timer from timeRemaining. When the count reaches zero, onCountdownFinish whistles,
 * speaks and swaps in MFinal, and the forward button is hidden.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.Ent08Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.session.MFinal;

public class M15 extends Fragment {
    /**
     * Milliseconds left as of the last tick that ran while neither flag was set; the continue
     * button restarts from this value, and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Exercise length in seconds, parsed from Ent08Activity.timeSerie; it is also the base of the
     * progress divisor in onTick.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    String ejercicio, desc, gif ,video;

    /**
     * Raised by pause, info, back and onPause; every running timer checks it on each tick and
     * cancels itself, so a pause takes hold within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the back button, together with isPaused, so the timer stops before this
     * screen is replaced; continue clears it again.
     */
    private boolean isCanceled = false;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data is read from static fields of Ent08Activity each time the view is created,
        // so later changes to those fields appear only on the next creation.
        ejercicio = Ent08Activity.ejercicio15;
        desc = Ent08Activity.desc15;
        gif = Ent08Activity.gif15;
        video = Ent08Activity.video15;


        // Establecer el nombre del ejercicio en el TextView del título
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        // Cargar el GIF en el GifImageView utilizando Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener below sends these locals as extras; they are fixed when the view is
        // created.
        String gif1 = gif;
        String desc1 = desc;
        String titulo1 = ejercicio;
        String video1 = video;

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // The height is in pixels and is set before the view is attached, so the first layout pass
        // already uses it.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the GIF and raising isPaused freezes the countdown while the detail
                // screen is open; it restarts only through the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException when timeSerie is not a plain integer, and the
        // view is then never created.
        duration = Integer.parseInt(Ent08Activity.timeSerie);

        ImageView continuarButton= view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last saved tick, e.g. a pause at 12,400 ms left gives a new
                // 12,400 ms timer.
                long timeRemainingContinue = timeRemaining;

                new CountDownTimer(timeRemainingContinue, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Progress is the percent of the full exercise left, e.g. duration 30:
                            // 30,000 / 300 = 100 at the start and 15,000 / 300 = 50 halfway. A
                            // resumed timer keeps the same scale because duration is unchanged.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = l;
                        } else {
                            // Canceling from inside the tick lets the other handlers stop this
                            // timer through the flags alone, without holding a reference to it.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech is on unless the "voz" preference is stored as false; a missing key
                // counts as true.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is only created further down in onCreateView, but clicks arrive
                    // after the view is returned, so it is set by then.
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView Left= view.findViewById(R.id.left);
        Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the running timer stops on its next tick instead of
                // running on and later calling onCountdownFinish from a replaced screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String nomEjer = ejercicio;

                    // The spoken text is the pausa string followed directly by the exercise name,
                    // with no separator added here.
                    ttsManager.initQueue(pausa + nomEjer);
                }


                loadFragment(new P15());
            }
        });

        // Último ejercicio: no hay siguiente
        ImageView Right= view.findViewById(R.id.right);
        // GONE also removes the button from the layout, so no forward move is offered from this
        // screen.
        Right.setVisibility(View.GONE);



        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains in the opposite direction from its
        // normal fill.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full length in milliseconds, e.g. 30 s gives 30,000.
        long timeInMillis = duration * 1000;

        new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = l;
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
        // The GIF animates only while the fragment is started; onStop halts it.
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
        // Leaving the foreground, e.g. when the info screen opens, pauses the countdown through
        // the flag; it does not resume by itself on return.
        isPaused = true;

    }

    /**
     * Runs when the timer ends: clears the bar, shows the end text, stops the GIF, whistles unless
     * "pito" is false, speaks the end text unless "voz" is false, then shows MFinal.
     */
    private void onCountdownFinish() {
        // Acciones a realizar cuando el temporizador de cuenta regresiva termina
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String end = getResources().getString(R.string.end);
            ttsManager.initQueue(end);
        }

        loadFragment(new MFinal());
    }

    /**
     * Replaces whatever fragment is in content_main; getActivity() is used directly, so the
     * fragment must be attached. No back stack entry is added, so Back does not return here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
