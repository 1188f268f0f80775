/*
 * Runs the rest countdown shown before exercise 07, taking its name, description, GIF, video link
 * and the rest length from static fields of M1_2Activity. A timer updates a seconds label and a
 * mirrored progress bar and saves the time left in timeRemaining. When it expires it whistles,
 * announces the exercise and replaces itself with M7. The shared isPaused and isCanceled flags let
 * pause, info, back, skip and onPause halt the running timer on its next tick, and continue
 * restarts counting from timeRemaining. Back goes to M6 and skip goes to M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.M1_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.w.M7;

public class P7 extends Fragment{

    /**
     * Exercise animation; it is stopped whenever the countdown is halted and restarted by continue
     * or onStart.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Rest length in seconds; it sets both the timer length and the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Checked by every tick; while true the timer cancels itself, and only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised by back and skip next to isPaused and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds from the most recent unpaused tick, and the starting point for
     * continue.
     */
    private long timeRemaining = 0;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup viewGroup,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);

        // The preceding exercise's name, announced when back returns to M6.
        ejercicio0Name = M1_2Activity.ejercicio06;
        ejercicioName = M1_2Activity.ejercicio07;
        ejercicioDesc = M1_2Activity.desc07;
        ejercicioGif = M1_2Activity.gif07;
        ejercicioVideo = M1_2Activity.video07;

        //NOMBRE DEL EJERCICIO

        TextView name = view.findViewById(R.id.titulo);
        name.setText(ejercicioName);
        //GIF DEL EJERCICIO

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN recolours the step icon while keeping its outline, marking this step.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params7 = imageView.getLayoutParams();
        // The icon becomes 100 pixels tall through its current LayoutParams object.
        params7.height = 100;

        // Final copies for the info listener, which sends them as the detail screen's extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Stop gif
                gifImageView.stopAnimation();
                // The countdown halts here and does not resume by itself after the detail screen
                // closes.
                isPaused = true;

                //Detail
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String tiempo = M1_2Activity.timePause;
        // E.g. "45" gives a 45 s rest; text that is not an integer makes parseInt throw.
        duration = Integer.parseInt(tiempo);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so it drains in the mirrored direction.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Speech is set up before any button or timer can queue a phrase.
        ttsManager.init(getContext());

        //TIEMPO PAUSA

        long countDown = duration * 1000;

        // pause btn
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Stop gif
                gifImageView.stopAnimation();

                // Setting the flag is enough; the timer notices it on its next tick and cancels.
                isPaused = true;

                // Spoken prompts stay on while "voz" is unset or true.
                if (sharedPref.getBoolean("voz", true)){
                    String frase = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(frase);
                }
            }
        });

        //VOLVER AL STEP ANTERIOR

        // Btn left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags make any timer still running stop itself rather than keep ticking
                // after the swap.
                isCanceled = true;

                //Sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }

                // Steps back to M6.
                loadFragment(new M6());
            }
        });

        //SALTAR EJERCICIO

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                //Sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                // Ends the rest early and jumps to M7.
                loadFragment(new M7());
            }
        });

        //CONTINUAR PULSE ANTES DE QUE ACABE EL CONTADOR

        // btn continuar
        ImageView con = view.findViewById(R.id.continuar);
        con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String frase = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(frase);
                }


                //re-start gif
                gifImageView.startAnimation();

                //re-start timer
                isPaused = false;
                // With both flags cleared the new timer's ticks reach the label and bar.
                isCanceled = false;

                // Picks up where counting stopped: 7800 ms left restarts a 7800 ms countdown whose
                // label shows "7".
                long countDown = timeRemaining;
                new CountDownTimer(countDown, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            //Tiempo
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            //Barra de progreso
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            // Percentage of rest left: a 20 s rest divides by 200, so 20000 ms
                            // gives 100 and 5000 ms gives 25.
                            progressBar.setProgress(progreso);

                            //Restamos tiempo hasta 0
                            timeRemaining = millisUntilFinished;
                        } else {
                            // On a raised flag the timer cancels itself.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Reaching zero after a resume opens M7 with no whistle or spoken name.
                        loadFragment(new M7());
                    }

                }.start();
            }
        });

        // The initial countdown begins right after the view is set up, lasting duration times 1000
        // ms.
        new CountDownTimer(countDown, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    //Tiempo
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    //Barra de progreso
                    int porg = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(porg);

                    //Restamos tiempo hasta 0
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // Whistle plays unless "pito" is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                //Barra de progreso
                progressBar.setProgress(0);

                // Moves on to M7 when the rest is over.
                loadFragment(new M7());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts on return; a countdown halted in onPause waits for continue.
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
        // The countdown halts when the fragment leaves the foreground and is not resumed by
        // onStart.
        isPaused = true;
    }

    /**
     * Loads the fragment within the hosting activity.
     *
     * @param fragment the fragment to be loaded within the activity
     */
    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main of the host activity; the commit runs asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
