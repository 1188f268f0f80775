/*
 * Runs the final timed exercise screen. It loads exercise 15's data from Dia15's static fields,
 * shows its GIF, and counts down Dia15.timeSerie seconds on a label and a flipped progress bar.
 * The buttons and onPause stop the countdown by setting isPaused or isCanceled, which the running
 * CountDownTimer checks on every tick before cancelling itself, while continue starts a new timer
 * from timeRemaining. There is no next exercise: the right button is hidden. When time runs out,
 * the screen shows the end text, stops the GIF, plays the enabled cues and replaces itself with
 * MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.fragments.MFinal;

public class M15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds for this exercise, also used as the base of the 0 to 100 progress scale.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The remaining milliseconds as of the last unpaused tick, which continue uses as the new
     * start time.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Unlike the earlier screens, no next exercise name is read, because the finish path
        // announces the end string instead.
        ejercicio = Dia15.ejercicio15;
        desc = Dia15.desc15;
        gif = Dia15.gif15;
        video = Dia15.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Locals are copied so the anonymous info listener can capture them.
        String mtitulo = ejercicio;
        String mdesc = desc;
        String mgif = gif;
        String mvideo = video;

        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);

        /////////////////////// tamaño imagen
        ImageView imageView = ejer15;

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is set in raw pixels.
        layoutParams.height = 100;
        /////////////////////


        // Configura el listener para el botón
        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Stops the countdown at the next tick so it does not run on while the detail
                // activity is in front.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", mtitulo);
                intent.putExtra("desc", mdesc);
                intent.putExtra("gif", mgif);
                intent.putExtra("video", mvideo);
                startActivity(intent);

            }
        });



        // Inicializamos el SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes parseInt throw NumberFormatException before the view is
        // returned.
        duration = Integer.parseInt(Dia15.timeSerie);


        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica del botón "continuar"
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared first, or the new timer's first tick would cancel it.
                isCanceled = false;

                long newDuration = timeRemaining;

                // Inicia el CountDownTimer con el nuevo tiempo
                new CountDownTimer(newDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is remaining milliseconds over duration times 10: with
                            // duration 20, 20000 ms gives 100 and 5000 ms gives 25. duration must
                            // be non-zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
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

                // Says the "continue" cue unless "voz" was saved as false.
                if (sharedPref.getBoolean("voz",true)){
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica del botón "stop"
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)){
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica del botón "left"
                isPaused = true;
                // Both flags are set so the running timer cancels itself rather than finishing and
                // loading MFinal after this fragment has been replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String voz = getResources().getString(R.string.pausa);
                    String sig = ejercicio;
                    ttsManager.initQueue(voz + sig);
                }
                // Reloads P15, announcing this exercise's own name.
                Fragment fragment = new P15();
                loadFragment(fragment);


            }
        });

        // Último ejercicio: no hay siguiente
        ImageView right = view.findViewById(R.id.right);
        // Hiding right leaves the timer's finish as the only forward path.
        right.setVisibility(View.GONE);


        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the fill drains toward the other end as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Convierte la duración a milisegundos
        long durationInMillis = duration * 1000;

         // onTick writes to progressBar and textView, which are assigned just above.
         new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Pausa el timer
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
        // Stops the countdown at the next tick, and it needs continue to resume.
        isPaused = true;
    }



    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The label shows the end text in place of the last second count.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Reproducir pito y voz si están habilitados
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // The end cue replaces the "pausa plus next exercise name" cue used on earlier
            // screens.
            String voz = getResources().getString(R.string.end);
            ttsManager.initQueue(voz);
        }
        Fragment fragment = new MFinal();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // This must run while the fragment is attached, because getActivity() is null after
        // detach. No back-stack entry is added.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
