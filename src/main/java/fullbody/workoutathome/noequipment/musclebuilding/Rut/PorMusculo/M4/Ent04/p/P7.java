/*
 * Runs the timed rest screen for the exercise held in M4_4Activity's 07 fields, reading its name,
 * description, GIF and video from that activity's static fields and the rest length in seconds
 * from M4_4Activity.timePause. onCreateView wires the buttons and starts a countdown that ticks
 * every 100 ms, updating a seconds label and a rotated progress bar and saving the time left in
 * timeRemaining. The shared isPaused and isCanceled flags are the only way a timer stops: a tick
 * cancels its timer once either is set. The continue button clears both flags and starts a new
 * timer from timeRemaining. Finishing, or the next button, replaces this fragment with M7, while
 * the back button replaces it with M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.M4_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w.M7;

public class P7  extends Fragment {

    private GifImageView gifImageView;

    /**
     * Both are written only from timer ticks. textView shows whole seconds left, and progressBar
     * shows the percentage of the rest still remaining.
     */
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds. It is also the base of the progress divisor (duration*10), so it
     * must be nonzero once a tick runs, or the integer division throws.
     */
    private int duration;

    /**
     * ejercicio0Name holds M4_4Activity.ejercicio06 and is spoken only by the back button.
     * ejercicioName is spoken by the next button and when the rest runs out.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Shared by every click handler, lifecycle method and timer callback. A running timer checks
     * them on each tick and cancels itself as soon as either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran. Continue restarts from this value, so a pause
     * loses at most one 100 ms tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pause layout is shared with other rest fragments. Only the ids looked up below are
        // used here.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = M4_4Activity.ejercicio06;
        ejercicioName = M4_4Activity.ejercicio07;
        ejercicioDesc = M4_4Activity.desc07;
        ejercicioGif = M4_4Activity.gif07;
        ejercicioVideo = M4_4Activity.video07;

        TextView ejercicioNameTextView = view.findViewById(R.id.titulo);
        ejercicioNameTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer7 marker dark red and sets its height to 100 raw pixels, not dp, so that
        // this fragment's entry stands out.
        ImageView img = view.findViewById(R.id.ejer7);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        //Cargar datos detalle ejercicio
        final String titu =ejercicioName;
        // Final copies, so the anonymous click listener can capture them.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v2) {
                // stop the gif animation
                gifImageView.stopAnimation();
                // Setting isPaused stops the countdown at its next tick, so the rest does not run
                // out while the detail screen is open. It resumes only through the continue
                // button.
                isPaused = true;
                // go to the DetailActCls class
                Intent mainIntent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls receives the exercise under the keys titulo, desc, gif and video.
                mainIntent.putExtra("titulo",titu);
                mainIntent.putExtra("desc", des);
                mainIntent.putExtra("gif",g);
                mainIntent.putExtra("video",v);
                startActivity(mainIntent);
            }
        });

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // Read in each handler, so a change to the voz or pito settings takes effect on the next
        // click or finish. Both default to on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(M4_4Activity.timePause);
        progressBar  = view.findViewById(R.id.progressBar);
        // The bar's value falls from 100 toward 0 as time runs out, and the rotation makes it
        // empty from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened to long. For example, timePause "30"
        // gives 30000 ms.
        long finalTime = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing sets only isPaused and keeps timeRemaining, so continue can resume from
                // where the countdown stopped.
                isPaused = true;

                boolean sonidoVoz = sharedPref.getBoolean("voz", true);
                if(sonidoVoz){
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the old timer stops at its next tick instead of writing to
                // views after the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                boolean sonidoVoz = sharedPref.getBoolean("voz", true);
                if(sonidoVoz){
                    String ex = ejercicio0Name;
                    ttsManager.initQueue(ex);
                }
                loadFragment(new M6());


            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean sonidoVoz = sharedPref.getBoolean("voz", true);
                if(sonidoVoz){
                    String ex = ejercicioName;
                    ttsManager.initQueue(ex);
                }
                loadFragment(new M7());

            }
        });

        ImageView siguiente = view.findViewById(R.id.continuar);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean sonidoVoz = sharedPref.getBoolean("voz", true);
                if(sonidoVoz){
                    String siguiente = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(siguiente);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the saved timeRemaining rather than the full duration. This timer's
                // onFinish goes straight to M7, without the whistle or spoken name that the first
                // timer plays.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full rest. With duration 30,
                            // 12000 ms left gives 12000 / 300 = 40.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        loadFragment(new M7());

                    }
                }.start();



            }
        });

        // countdown for every 100 milliseconds, i.e., 1/10 second
        new CountDownTimer(finalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are tested before any view is touched, so a timer that outlives a
                // pause or navigation stops on its first later tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // The whistle and the spoken exercise name are each gated by their own preference,
                // and both play before the switch to M7.
                boolean sonidoPito = sharedPref.getBoolean("pito", true);
                if(sonidoPito){
                    SoundPool.playWhistle(getContext());
                }

                boolean sonidoVoz = sharedPref.getBoolean("voz", true);
                if(sonidoVoz){
                    String ex = ejercicioName;
                    ttsManager.initQueue(ex);
                }

                // Clears any small value left by the last tick before the next fragment is shown.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // start the gif animation when the fragment is visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // stop the gif animation when the fragment is not visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // pausar el gif cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // onStart restarts only the GIF. isPaused stays true, so after returning to this screen
        // the countdown stays stopped until continue is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to still be attached, because getActivity is dereferenced. The
        // replace swaps out whatever fragment is in content_main, and commit only schedules the
        // change.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
