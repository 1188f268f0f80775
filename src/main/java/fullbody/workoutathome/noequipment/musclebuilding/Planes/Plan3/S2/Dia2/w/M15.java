/*
 * Runs the timed screen for exercise 15, the last one reached from this group. It copies its data
 * from the static fields of Dia02ActTime, shows the title and animation, and counts down timeSerie
 * seconds. As in the screens before it, pause, info and leaving the foreground set flags that make
 * the running timer cancel itself on its next 100 ms tick, and continuar resumes from
 * timeRemaining. The right arrow is hidden. When time runs out, the screen shows and speaks the
 * end text and swaps in MFinal, and the left arrow reloads P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.exercise.MFinal;

public class M15 extends Fragment {

    /**
     * There is no next-exercise name here, because the finish announces the end text instead.
     */
    String ejercicio,desc,gif,video;

    private boolean pausado=false;
    private boolean cancelado=false;

    private ProgressBar progressBar;
    private TextView textView;

    private int duration;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    /**
     * Holds the remaining milliseconds saved by the latest unpaused tick, and it is the starting
     * point for continuar.
     */
    private long timeRemaining=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar la vista del fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia02ActTime must have filled these fields before this view is created, since they are
        // read only once.
        ejercicio=Dia02ActTime.ejercicio15;
        desc=Dia02ActTime.desc15;
        gif=Dia02ActTime.gif15;
        video = Dia02ActTime.video15;


        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        String titulo = ejercicio;
        String descripcion = desc;
        String gifurl = gif;
        String urlvideo = video;

        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParamsej15 = ejer15.getLayoutParams();
        // The height of 100 is in pixels and takes effect at the view's first layout.
        layoutParamsej15.height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown pauses while the detail activity is shown, and it resumes only
                // when continuar is tapped.
                pausado = true;

                Intent act = new Intent(getContext(), DetailActCls.class);

                act.putExtra("titulo", titulo);
                act.putExtra("desc", descripcion);
                act.putExtra("gif", gifurl);
                act.putExtra("video", urlvideo);

                startActivity(act);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parses timeSerie as whole seconds. A non-numeric value throws NumberFormatException.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                pausado=false;
                cancelado=false;

                // Continuar el temporizador
                long timeToContinue = timeRemaining;
                // Starts a fresh 100 ms timer from the saved remainder.
                new CountDownTimer(timeToContinue, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verificar si la cuenta regresiva está pausada o cancelada
                        if (!pausado && !cancelado) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a 0 to 100 value. With duration 20 the divisor is 200, so
                            // 20000 ms gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();  // Detener el CountDownTimer si está pausado o cancelado
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();  // Lógica al finalizar el contador
                    }
                }.start();

                // Avisar verbalmente al continuar
                if (sharedPref.getBoolean("voz", true)) {
                    String str_continuar = getResources().getString(R.string.sn_weiter);
                    // ttsManager is set later in onCreateView, which returns before any click is
                    // handled.
                    ttsManager.initQueue(str_continuar);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Avisar verbalmente al pausar
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

                // Setting the flag is enough, because the timer cancels itself on its next tick.
                pausado = true;
            }
        });

        //funcionalidad de left y retroceder ejercicio
        ImageView img_left = view.findViewById(R.id.left);
        img_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both flags stop the current timer on its next tick before P15 replaces this
                // screen.
                pausado=true;
                cancelado=true;

                if (sharedPref.getBoolean("voz",true)) {
                    String str_pausa = getResources().getString(R.string.pausa);
                    String txt_pausa = ejercicio;
                    ttsManager.initQueue(str_pausa + txt_pausa);
                }

                // The left arrow is now the only arrow that leaves this screen without waiting for
                // time to run out.
                loadFragment(new P15());

            }
        });

        // último ejercicio: se oculta el botón de avanzar
        ImageView img_right = view.findViewById(R.id.right);
        // GONE also removes the arrow's space from the layout, not just its image.
        img_right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar drain from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The whole length runs first. Duration 20 gives 20000 ms at 100 ms ticks.
        new CountDownTimer(duration*1000, 100) {
            public void onTick(long millisUntilFinished) {
                // Verificar si la cuenta regresiva está pausada o cancelada
                if (!pausado && !cancelado) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante en caso de pausa
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();  // Detener el CountDownTimer si está pausado o cancelado
                }
            }

            public void onFinish() {
                onCountdownFinish();  // Lógica al finalizar el contador
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts on becoming visible.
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
        // Halts the countdown on its next tick, and nothing here restarts it.
        pausado = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The end text replaces the seconds count, and the animation stops before the screen is
        // swapped out.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)) {
            String txt_pausa = getResources().getString(R.string.end);
            // Speaks the same end text that the label shows, but only when the voz preference is
            // on.
            ttsManager.initQueue(txt_pausa);
        }

        // Swaps in MFinal once the final countdown has run out.
        loadFragment(new MFinal());
    }





    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Replaces whatever fills content_main, without adding this transaction to the back stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
