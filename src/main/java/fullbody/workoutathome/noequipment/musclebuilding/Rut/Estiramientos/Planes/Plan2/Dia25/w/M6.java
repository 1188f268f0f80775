/*
 * Runs one timed exercise step: it takes the sixth exercise's title, description, GIF and video
 * from static Dia25 fields, animates the GIF, and counts down Dia25.timeSerie seconds on a label
 * and a progress bar. The buttons and timers share isPaused, isCanceled and timeRemaining. A
 * ticking timer cancels itself once either flag is true and otherwise saves the time left, and
 * continue starts a new timer from that saved value. When the time ends, or the right arrow is
 * pressed, P7 replaces this fragment; the left arrow shows P6 instead, and only the finish path
 * zeroes the bar and may whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.p.P7;

public class M6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds for the exercise; the first timer runs duration * 1000 ms and the progress
     * math divides by duration * 10, so it must be above zero.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Raised by pause, info, both arrows and onPause; a timer notices it only at its next 100 ms
     * tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows and cleared by continue; a ticking timer stops when this or
     * isPaused is true.
     */
    private boolean isCanceled = false;
    /**
     * Time left as of the last unpaused tick; continue starts from it, and before any tick it is
     * 0.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each step uses this same layout; the Dia25 fields below decide what it shows.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once, so later changes to these static fields do not update this view.
        ejercicio= Dia25.ejercicio06;
        desc = Dia25.desc06;
        gif = Dia25.gif06;
        video = Dia25.video06;
        ejercicioNext= Dia25.ejercicio07;
        TextView tv_title = view.findViewById(R.id.titulo);
        tv_title.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener, which passes on the values from when the view was
        // built.
        String titu = ejercicio;
        String des= desc;
        String g= gif;
        String v=video;
        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Establece la altura de la imagen
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Layout params heights are pixels, so this sets 100 px.
        layoutParams.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening details pauses the countdown; after returning, onStart restarts only the GIF,
        // and the timer waits for continue.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                gifImageView.stopAnimation();

                isPaused = true;
                Intent act = new Intent(getContext(), DetailActCls.class);
                act.putExtra("titulo", titu);
                act.putExtra("desc", des);
                act.putExtra("gif", g);
                act.putExtra("video", v);
                startActivity(act);


            }
        });


        // "voz" gates spoken cues and "pito" the whistle; both default to on when never saved.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw NumberFormatException, and the view is not
        // returned.
        duration= Integer.parseInt(Dia25.timeSerie);


        // boton continuar
        ImageView imgContinuar = view.findViewById(R.id.continuar);
        imgContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A cancelled timer cannot resume, so continue builds a new one with timeRemaining
                // rather than the full length.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        // Si el temporizador se ha pausado, detén la actualización del reloj
                        if (isPaused || isCanceled) {
                            this.cancel();
                            return;
                        }


                        // update UI with new time
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent left, 0 to 100. For example, with duration 20 and 5000 ms left,
                        // the result is 5000 / 200 = 25.
                        int p = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(p);
                        timeRemaining = millisUntilFinished;

                    }

                    public void onFinish() {
                        onCountdownFinish();

                    }
                };
                countDownTimer.start();


                if (sharedPref.getBoolean("voz", true)) {
                    String openText = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(openText);
                }


            }
        });

        // boton pause
        ImageView imgPausa = view.findViewById(R.id.pausa);
        // Only raises the flag; the timer cancels itself on its next tick, and timeRemaining keeps
        // the last shown value for continue.
        imgPausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String openText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(openText);
                }

                isPaused = true;

            }
        });
        ImageView imgLeft = view.findViewById(R.id.left);
        // Setting both flags stops the running timer before the swap; this arrow speaks the
        // current exercise, the right arrow the next.
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String openText = getResources().getString(R.string.pausa);
                    String actual = ejercicio;
                    ttsManager.initQueue(openText + actual);
                }
                // Shows P6 without the whistle or bar reset that the finish path does.
                loadFragment(new P6());


            }
        });

        ImageView imgRight = view.findViewById(R.id.right);
        // Same cue and target as onCountdownFinish, without the whistle or progress reset.
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String openText = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(openText + next);
                }
                loadFragment(new P7());


            }
        });





        // onTick writes to these from its first tick, so they are set before that timer starts.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Girar el círculo 180 grados
        textView = view.findViewById(R.id.timer);

        // Set before onCreateView returns, so the listeners above, which only run after that, find
        // it already created.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts by itself with the full length: "20" in timeSerie gives 20000 ms, ticking every
        // 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {


                // Si el temporizador se ha pausado, detén la actualización del reloj
                if (isPaused || isCanceled) {
                    this.cancel();
                    return;
                }
                // update UI with new time
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int p = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(p);
                timeRemaining = millisUntilFinished;


            }

            public void onFinish() {


                // handle finish event

                onCountdownFinish();

            }
        };
        countDownTimer.start();



        return view;
    }

    /**
     * Restarts only the animation; the countdown resumes only through continue.
     */
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();

    }

    /**
     * Leaving the screen pauses the timer at its next tick, so the user presses continue after
     * returning.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }



    /**
     * Shared end of both timers: zeroes the bar, whistles if "pito" allows, speaks the next
     * exercise's name if "voz" allows, then shows P7.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }

        if (sharedPref.getBoolean("voz", true)) {
            String openText = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(openText + next);
        }
        loadFragment(new P7());

    }



    /**
     * Replaces the fragment in content_main without a back stack entry, so Back does not come back
     * here; getActivity must be non-null, which needs an attached fragment.
     */
    public void loadFragment(Fragment fragment) {
        // Crea una transacción de fragmentos
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Reemplaza el fragmento actual con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);
        // Confirma la transacción
        transaction.commit();
    }


}
