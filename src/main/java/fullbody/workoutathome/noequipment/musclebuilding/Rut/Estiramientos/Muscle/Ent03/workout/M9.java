/*
 * Runs the ninth timed exercise with data from M03Act's 09 fields, then moves to P10 when its
 * countdown reaches zero. onCreateView sets up the views and buttons and starts a 100 ms countdown
 * whose ticks drive the timer label and the progress bar. Pausing works only through the shared
 * isPaused and isCanceled flags, which a live timer checks on each tick before it cancels itself.
 * Resuming creates a fresh CountDownTimer seeded from timeRemaining. The arrows go back to P9 or
 * forward to P10, and the voice cues depend on the "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.workout;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.M03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.p.P9;

public class M9 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Seconds per exercise taken from M03Act.timeSerie; used both for the starting length and as
     * the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons; together with isPaused it makes any running timer cancel on
     * its next tick once the screen is being left.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every live tick and read by continue, so a resume picks up where the last tick
     * left off.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Title, description, GIF and video come from the 09 slot, and the name announced on
        // leaving is taken from the 10 slot.
        this.ejercicio = M03Act.ejercicio09;
        this.desc = M03Act.desc09;
        this.gif = M03Act.gif09;
        this.video = M03Act.video09;
        this.ejercicioNext = M03Act.ejercicio10;

        TextView tTxt = (TextView) view.findViewById(R.id.titulo);
        tTxt.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = this.ejercicio;
        String des = this.desc;
        String g = this.gif;
        String v = this.video;
        ImageView imageView9 = view.findViewById(R.id.ejer9);
        imageView9.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView9.getLayoutParams();
        // The icon's height is set to 100 pixels by editing its layout params before the view has
        // been laid out.
        layoutParams.height = 100;

        // Abre el detalle del ejercicio
        final LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening the detail screen pauses both the animation and the countdown and passes the
        // four exercise values as the titulo, desc, gif and video extras.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Obtiene una referencia a las SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw here, during view creation.
        duration = Integer.parseInt(M03Act.timeSerie);

        ImageView imageViewT = view.findViewById(R.id.continuar);
        imageViewT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is needed on each resume because the old one has cancelled itself;
                // its length is timeRemaining, e.g. 8200 ms left resumes as an 8200 ms countdown.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms divided by duration×10 gives the percent left: for 20
                            // seconds the divisor is 200, so 10000 ms shows 50.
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

                //Speech
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    // Speaks the continue cue; ttsManager has been initialized later in
                    // onCreateView, before any click can reach this listener.
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView imageViewS = view.findViewById(R.id.pausa);
        imageViewS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                //Speech
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The pause button stops the countdown and the GIF but leaves isCanceled false,
                // since the fragment stays on screen.
                isPaused = true;
            }
        });

        // Carga el fragmento de pausa al hacer clic en el ImageView
        ImageView imageViewL = view.findViewById(R.id.left);
        imageViewL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags keeps the cancelled timer from reaching onCountdownFinish and
                // loading P10 after this fragment has already moved to P9.
                isCanceled = true;
                //Speech
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 = ejercicio;
                    String text = text1 + text2;
                    ttsManager.initQueue(text);
                }
                // Back goes to P9 and announces the current exercise name after the pausa text.
                loadFragment(new P9());
            }
        });

        // Carga el fragmento de pausa al hacer clic en el ImageView
        ImageView imageViewR = view.findViewById(R.id.right);
        imageViewR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Speech
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 = ejercicioNext;
                    String text = text1 + text2;
                    ttsManager.initQueue(text);
                }
                // Forward goes to P10 with the next exercise name, the same transition that a
                // finished countdown makes.
                loadFragment(new P10());
            }
        });

        // Busca el ProgressBar y el TextView en la vista inflada
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the shrinking fill retreat toward the other end of the bar.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicia el contador
        final long duracion = duration * 1000;
        new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside the tick is the only way this timer is stopped, since no
                // reference to it is kept.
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts when the fragment becomes visible, but the timer does not, because
        // isPaused stays set until continue is pressed.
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
        // Going to the background sets isPaused so that the countdown halts at its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Resets the bar, since integer division can leave it at 1 rather than 0 on the final
        // tick.
        progressBar.setProgress(0);

        //Sound
        boolean isPito = sharedPref.getBoolean("pito", true);
        if (isPito) {
            SoundPool.playWhistle(getContext());
        }

        //Speech
        boolean isVoz = sharedPref.getBoolean("voz", true);
        if (isVoz) {
            String text1 = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            String text = text1 + text2;
            ttsManager.initQueue(text);
        }

        // Finishing the countdown leads to P10, after the whistle and the spoken cue have been
        // started.
        loadFragment(new P10());
    }

    // Método que carga el fragmento
    public void loadFragment(Fragment fragment) {
        // Replaces the content of the content_main container through the host activity's fragment
        // manager; commit only schedules the transaction.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); // replace the container content with the new Fragment
        transaction.commit(); // save the changes
    }

}
