/*
 * Drives the twelfth exercise of Dia17, reading its title, description, GIF and video from Dia17
 * statics. Two kinds of timer run the countdown: one started in onCreateView for the full
 * duration, and one built by continuar from timeRemaining. Neither is stored; instead every tick
 * checks isPaused and isCanceled and cancels itself when either is set, saving the remaining
 * milliseconds otherwise. Finishing whistles, speaks the next title and loads PausePageFragment13.
 * Voice cues, the whistle and both arrows also lead to a sibling screen through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.pause.PausePageFragment12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.pause.PausePageFragment13;

/**
 * One timed exercise screen in the Dia17 sequence. It counts down from Dia17.timeSerie seconds,
 * shows the remaining seconds and a progress bar, and replaces itself with PausePageFragment13 when
 * the time runs
 * out or with PausePageFragment12 or PausePageFragment13 when the arrows are pressed.
 */
public class M12 extends Fragment {
    /**
     * Copied from the twelfth exercise fields of Dia17; ejercicioNext is the thirteenth title,
     * spoken on forward moves and at the end.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    /**
     * Assigned and initialised late in onCreateView; only the click handlers and onCountdownFinish
     * use it, and they run afterwards.
     */
    private TTSManager ttsManager = null;
    /**
     * Whole seconds from Dia17.timeSerie; used for the starting time and as the progress scale.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Shared stop signal: whichever timer is alive checks both flags on each tick and cancels
     * itself if either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated every tick and read by continuar. It is still 0 if no tick has run, giving a
     * zero-length resumed timer.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia17.ejercicio12;
        desc = Dia17.desc12;
        gif = Dia17.gif12;
        video= Dia17.video12;
        ejercicioNext = Dia17.ejercicio13;
        TextView text = view.findViewById(R.id.titulo);
        text.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals let the anonymous info listener pass these values as intent extras.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer = view.findViewById(R.id.ejer12);// get the reference of ImageView
        ejer.setImageResource(R.drawable.ic_tool_8);

        // Ajusta el tamaño de la imagen en píxeles
        int anchoEnPixeles = 100;
        ViewGroup.LayoutParams parametros = ejer.getLayoutParams();
        // The changed height is used at the first layout pass of the returned view.
        parametros.height = anchoEnPixeles;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here keeps the exercise time from running out while DetailActCls is in
                // front.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar información al segundo Activity
                intent.putExtra("titulo", title);
                intent.putExtra("desc",description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video",videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException for a non-integer timeSerie, which stops the view
        // from being built.
        duration = Integer.parseInt(Dia17.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the remaining time saved by the last tick.
                long restanteMilliseconds = timeRemaining;
                // A separate timer object; the paused one is not reused, only its saved remainder.
                CountDownTimer countDownTimer = new CountDownTimer(restanteMilliseconds, 100) { // Actualiza cada 100 milisegundos
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        long seconds = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(seconds));
                        // Actualiza el progreso en la barra
                        int progress = (int) (millisUntilFinished / (duration * 10)); // duration es en segundos, pero deseas escala de 0 a 100
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;

                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // The "voz" preference defaults to true, so cues are spoken unless the user turned
                // them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(siguiente);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String detenido = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(detenido);
                }
                // The running timer cancels on its next tick, and timeRemaining keeps the last
                // value it saved.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
          left.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  isPaused = true;
                  // isCanceled keeps the old timer from reaching onCountdownFinish after the
                  // screen changes.
                  isCanceled = true;
                  if (sharedPref.getBoolean("voz", true)) {
                      String pausa = getResources().getString(R.string.pausa);
                      String anterior = ejercicio;
                      // The spoken text joins the pausa string and this screen's own title, even
                      // though the screen being loaded is PausePageFragment12.
                      ttsManager.initQueue(pausa+anterior);
                  }
                  loadFragment(new PausePageFragment12());
              }
          });

        ImageView right = view.findViewById(R.id.right);
           right.setOnClickListener(new View.OnClickListener() {
                 @Override
                    public void onClick(View view) {
                        isPaused = true;
                        // Stops the countdown first so only this arrow, and not the timer, loads
                        // PausePageFragment13.
                        isCanceled = true;
                        if (sharedPref.getBoolean("voz", true)) {
                            String pausa = getResources().getString(R.string.pausa);
                            String siguiente = ejercicioNext;
                            ttsManager.initQueue(pausa+siguiente);
                        }
                        loadFragment(new PausePageFragment13());
                    }
           });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite end as the value drops toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // By the time any listener can run, this instance exists and has been initialised.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configurar el temporizador
        long milisegundos = duration * 1000;
        // Built after textView and progressBar are assigned, because onTick writes to both.
        CountDownTimer countDownTimer = new CountDownTimer(milisegundos, 100) { // Actualiza cada 100 milisegundos
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Integer seconds, truncated: 1999 ms left shows 1.
                long seconds = millisUntilFinished / 1000;
                textView.setText(String.valueOf(seconds));
                // Actualiza el progreso en la barra
                int progress = (int) (millisUntilFinished / (duration * 10)); // duration es en segundos, pero deseas escala de 0 a 100
                progressBar.setProgress(progress);

                // Saved on every tick so pausing at any point keeps the exact remainder.
                timeRemaining = millisUntilFinished;

            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes; the countdown is still held by the isPaused set in onPause.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any countdown still running cancels itself on its next tick once the fragment is paused.
        isPaused = true;
    }

    /**
     * Runs when the countdown ends without being paused. It plays the whistle and speaks the next
     * title, each controlled by its own preference (both default to on), then moves on to
     * PausePageFragment13.
     */
    private void onCountdownFinish() {
        // Ensures an empty bar, since the final tick may not have reached zero.
        progressBar.setProgress(0);
        // The whistle plays unless "pito" has been switched off; it defaults to true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String siguiente = ejercicioNext;
            ttsManager.initQueue(pausa+siguiente);
        }
       // The replacement also runs this fragment's onPause, which sets isPaused.
       loadFragment(new PausePageFragment13());
    }
    /**
     * Replaces this fragment with the given one inside R.id.content_main. It needs getActivity(),
     * so it should only be called while attached. The commit is scheduled and is not executed at
     * once.
     */
    public void loadFragment(Fragment fragment) {
        // Reemplaza el fragmento actual con el nuevo fragmento
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
